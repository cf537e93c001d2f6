// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package com.unity3d.scar.adapter.v2000.scarads;

import android.content.Context;

import scarcommon.AdapterConfig;
import scarcommon.Category;
import scarmodels.AdCallback;
import scarmodels.AdRequest;
import scarsignals.SignalEntry;

/** An interstitial ad of a placement; without an ad network here, its load never fills. */
public class b_2 {
    public final AdRequest request;
    public final SignalEntry signal;

    public b_2(Context context, SignalEntry signal, AdRequest request, AdapterConfig config, Category category) {
        this.request = request;
        this.signal = signal;
    }

    /** Loads the ad. */
    public void b(AdCallback callback) {
        callback.onAdFailedToLoad("No fill for placement " + request.placementId);
    }
}
