// Stand-in for an internal of the media player library (no public form), as PayloadConverter uses it.
package g5;

import android.os.Bundle;

import java.util.List;

import p3.k_2;

/** Restores objects from bundles. */
public final class b_2 {
    /** Null for a null bundle. */
    public static <T extends k_2> T c(k_2.a_2<T> creator, Bundle bundle) {
        return bundle == null ? null : creator.k(bundle);
    }

    /** The default list for a null list of bundles. */
    public static k7.p_2 b(k_2.a_2 creator, List<Bundle> bundles, k7.p_2 defaultList) {
        if (bundles == null) {
            return defaultList;
        }
        Object[] items = new Object[bundles.size()];
        for (int index = 0; index < items.length; index++) {
            items[index] = creator.k(bundles.get(index));
        }
        return new k7.e0_2<Object>(items);
    }
}
