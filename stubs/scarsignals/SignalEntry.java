// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package scarsignals;

/** The signals collected for one placement. */
public class SignalEntry {
}
