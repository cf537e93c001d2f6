// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package scarcommon;

/** The listener of a rewarded ad. */
public interface RewardedCategory extends Category {
}
