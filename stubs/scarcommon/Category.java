// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package scarcommon;

/** The listener of an interstitial ad. */
public interface Category {
}
