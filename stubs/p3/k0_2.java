// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

import java.io.IOException;

/** A source error with its kind. */
public final class k0_2 extends IOException {
    public final int kind;

    public k0_2(int kind) {
        super("Source error " + kind);
        this.kind = kind;
    }
}
