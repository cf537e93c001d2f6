// Stand-in for the ad SDK's bidding adapter (not served here): an adapter holds its config and its
// signals collector and loads interstitial and rewarded ads; the ads it builds never fill.
package scarcommon;

import android.content.Context;

import scarmodels.AdRequest;

public abstract class BaseAdapter {
    protected final AdapterConfig adapterConfig;
    protected Object signalsCollector;

    public BaseAdapter(AdapterConfig adapterConfig) {
        this.adapterConfig = adapterConfig;
    }

    public abstract void loadInterstitialAd(Context context, AdRequest request, Category category);

    public abstract void loadRewardedAd(Context context, AdRequest request, RewardedCategory rewardedCategory);
}
