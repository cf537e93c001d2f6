// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package com.unity3d.scar.adapter.v2000.scarads;

import android.content.Context;

import scarcommon.AdapterConfig;
import scarcommon.RewardedCategory;
import scarmodels.AdRequest;
import scarsignals.SignalEntry;

/** A rewarded ad of a placement; it loads as the interstitial does. */
public class d_2 extends b_2 {
    public d_2(Context context, SignalEntry signal, AdRequest request, AdapterConfig config, RewardedCategory category) {
        super(context, signal, request, config, category);
    }
}
