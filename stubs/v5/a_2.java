// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package v5;

import android.os.Bundle;
import android.os.IBinder;

/** Bundle helpers. */
public final class a_2 {
    public static IBinder i(Bundle bundle, String key) {
        return bundle.getBinder(key);
    }
}
