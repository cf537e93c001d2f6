// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package p3;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.List;

/** A timeline of windows and periods; a binder hands their bundles over. */
public abstract class s1_2 implements k_2 {
    public static String s(int field) {
        return Integer.toString(field, 36);
    }

    /** The objects restored from the bundles a binder holds; none without one. */
    public static k7.p_2 a(k_2.a_2 creator, IBinder binder) {
        return binder instanceof f_2 ? g5.b_2.b(creator, ((f_2) binder).bundles, k7.e0_2.s) : k7.e0_2.s;
    }

    /** Holds a list of bundles. */
    public static final class f_2 extends Binder {
        final List<Bundle> bundles;

        public f_2(List<Bundle> bundles) {
            this.bundles = bundles;
        }
    }

    /** A window: its duration in microseconds. */
    public static final class d_2 implements k_2 {
        public static final k_2.a_2<d_2> I = bundle -> new d_2(bundle.getLong(s(0), -9223372036854775807L));

        public final long durationUs;

        d_2(long durationUs) {
            this.durationUs = durationUs;
        }
    }

    /** A period: its duration in microseconds. */
    public static final class b_2 implements k_2 {
        public static final k_2.a_2<b_2> v = bundle -> new b_2(bundle.getLong(s(0), -9223372036854775807L));

        public final long durationUs;

        b_2(long durationUs) {
            this.durationUs = durationUs;
        }
    }

    /** A timeline restored from bundles. */
    public static final class c_2 extends s1_2 {
        public final k7.p_2 windows;
        public final k7.p_2 periods;
        public final int[] shuffledIndices;

        public c_2(k7.p_2 windows, k7.p_2 periods, int[] shuffledIndices) {
            this.windows = windows;
            this.periods = periods;
            this.shuffledIndices = shuffledIndices;
        }
    }
}
