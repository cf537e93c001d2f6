// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p4;

import p3.k_2;

/** The track groups of a source. */
public final class f0_2 implements k_2 {
    public final e0_2[] groups;

    public f0_2(e0_2... groups) {
        this.groups = groups;
    }
}
