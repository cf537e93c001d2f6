// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

import android.os.Bundle;

/** A playback error with its error code. */
public final class s_2 extends Exception implements k_2 {
    public final int errorCode;

    private s_2(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public s_2(Bundle bundle) {
        this(bundle.getString(q0_2.b(1)), null, bundle.getInt(q0_2.b(0), 1000));
    }

    /** A source error. */
    public static s_2 c(Throwable cause, int errorCode) {
        return new s_2("Source error", cause, errorCode);
    }
}
