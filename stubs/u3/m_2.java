// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package u3;

import android.net.Uri;

import java.util.Map;

/** The extractors for a uri and its response headers: the factory's own ones. */
public final class m_2 {
    public static i_2[] a(n_2 factory, Uri uri, Map map) {
        return factory.f();
    }
}
