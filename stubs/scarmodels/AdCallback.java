// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package scarmodels;

/** Told how a load ended. */
public interface AdCallback {
    default void onAdLoaded() {
    }

    default void onAdFailedToLoad(String error) {
    }
}
