// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

import android.os.Bundle;

/** An object that a bundle can restore. */
public interface k_2 {
    /** Restores an object from a bundle. */
    interface a_2<T extends k_2> {
        T k(Bundle bundle);
    }
}
