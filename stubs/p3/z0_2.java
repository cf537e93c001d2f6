// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

import transport.codec.PayloadConverter;

/** A percentage rating; -1 when unrated. */
public final class z0_2 implements k_2 {
    public static final k_2.a_2<z0_2> q = bundle -> (z0_2) PayloadConverter.TRACK_BUNDLE.k(bundle);

    public final float percent;

    public z0_2() {
        percent = -1f;
    }

    public z0_2(float percent) {
        g5.a_2.a(percent >= 0f && percent <= 100f);
        this.percent = percent;
    }
}
