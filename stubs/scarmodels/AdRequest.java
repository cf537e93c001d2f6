// Part of the stand-in for the ad SDK's bidding adapter (not served here); see scarcommon/BaseAdapter.
package scarmodels;

public class AdRequest {
    public final String placementId;

    public AdRequest(String placementId) {
        this.placementId = placementId;
    }
}
