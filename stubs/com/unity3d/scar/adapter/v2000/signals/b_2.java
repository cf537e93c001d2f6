// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package com.unity3d.scar.adapter.v2000.signals;

import androidx.lifecycle.t_2;

/** The signals collector; it keeps the collected signals in the adapter's cache. */
public class b_2 {
    public final t_2 cache;

    public b_2(t_2 cache) {
        this.cache = cache;
    }
}
