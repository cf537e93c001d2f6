// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package u3;

import android.net.Uri;

import java.util.Map;

/** Makes the extractors to try on a source. */
public interface n_2 {
    i_2[] f();

    i_2[] l(Uri uri, Map map);
}
