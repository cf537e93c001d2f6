/*
 * Loads interstitial and rewarded ads through BaseAdapter. The constructor creates one t_2
 * instance and passes it to the signals collector. Both load methods read a SignalEntry from that
 * same instance by placement id and build an ad object from it. Each load then posts the ad's b
 * call to TaskRunner, with an AdCallback that overrides nothing.
 */
package app.ads;

import android.content.Context;

import androidx.lifecycle.t_2;

import com.unity3d.scar.adapter.v2000.scarads.d_2;
import com.unity3d.scar.adapter.v2000.signals.b_2;

import scarcommon.AdapterConfig;
import scarcommon.BaseAdapter;
import scarcommon.Category;
import scarcommon.RewardedCategory;
import scarmodels.AdCallback;
import scarmodels.AdRequest;
import scarsignals.SignalEntry;
import threading.TaskRunner;

public class ScarAdapter extends BaseAdapter {

    /**
     * One instance is shared by signalsCollector and both load methods, linking collected signals
     * to later loads.
     */
    public t_2 cache;

    public ScarAdapter(AdapterConfig adapterConfig) {
        super(adapterConfig);
        cache = new t_2(3);
        // Runs after cache is set, so the collector receives the constructed instance;
        // signalsCollector is inherited.
        signalsCollector = new b_2(cache);
    }

    @Override
    public void loadInterstitialAd(final Context context, final AdRequest request, final Category category) {
        // Look up the signals stored for this placement.
        SignalEntry signal = (SignalEntry) cache.b.get(request.placementId);
        // The looked-up signal is passed on unchecked, even for a placement id with no entry.
        final com.unity3d.scar.adapter.v2000.scarads.b_2 interstitialAd = new com.unity3d.scar.adapter.v2000.scarads.b_2(context, signal, request, adapterConfig, category);
        // The ad object is built on the caller's thread, and only the b call is deferred, so the
        // captured locals must be final.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                interstitialAd.b(new AdCallback() {
                });
            }
        });
    }

    @Override
    public void loadRewardedAd(final Context context, final AdRequest request, final RewardedCategory rewardedCategory) {
        // Look up the signals stored for this placement.
        SignalEntry signal = (SignalEntry) cache.b.get(request.placementId);
        // Same flow as the interstitial load, but with the rewarded ad class and RewardedCategory.
        final d_2 rewardedAd = new com.unity3d.scar.adapter.v2000.scarads.d_2(context, signal, request, adapterConfig, rewardedCategory);
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                rewardedAd.b(new AdCallback() {
                });
            }
        });
    }
}
