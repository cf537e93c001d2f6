// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package scarcommon;

/** The adapter's settings. */
public class AdapterConfig {
}
