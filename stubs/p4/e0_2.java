// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p4;

import p3.k_2;

/** A group of tracks: its id and number of tracks. */
public final class e0_2 implements k_2 {
    public static final k_2.a_2<e0_2> s = bundle -> new e0_2(bundle.getString(p3.q0_2.b(1), ""), bundle.getInt(p3.q0_2.b(0), 0));

    public final String id;
    public final int o;

    public e0_2(String id, int length) {
        this.id = id;
        this.o = length;
    }
}
