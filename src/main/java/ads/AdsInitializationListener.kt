/*
 * Connects the ad SDK's initialization result to AdManager. On success it starts loading the
 * interstitial; on failure it only logs, so nothing gets loaded.
 */
package ads

import android.util.Log
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

class AdsInitializationListener(private val adManager: AdManager) : IUnityAdsInitializationListener {
    override fun onInitializationComplete() {
        adManager.loadInterstitialAd()
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String) {
        Log.e("WALL_nezuko4#AdsInitializationListener", "onInitializationFailed - $error - $message")
    }
}
