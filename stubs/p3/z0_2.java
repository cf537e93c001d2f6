// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

import com.google.android.exoplayer2.util.Assertions;

/** A percentage rating; -1 when unrated. */
public final class z0_2 implements k_2 {
    public final float percent;

    public z0_2() {
        percent = -1f;
    }

    public z0_2(float percent) {
        Assertions.checkArgument(percent >= 0f && percent <= 100f);
        this.percent = percent;
    }
}
