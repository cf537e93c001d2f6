package ads

import android.app.Activity
import android.util.Log
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds

/**
 * Loads the interstitial once ads are initialized and shows it at most once per limitTime while
 * the main screen is active.
 */
class AdManager private constructor() : IUnityAdsLoadListener {
    var interstitialId = ""
    var limitTime = 120000L
    var lastShowTime = 0L
    var isActive = false
    var isLoaded = false

    fun loadInterstitialAd() {
        UnityAds.load(interstitialId, this)
    }

    override fun onUnityAdsAdLoaded(placementId: String) {
        isLoaded = true
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        isLoaded = false
        Log.d("WALL_nezuko4#AdManager", "onUnityAdsFailedToLoad - $placementId - $error - $message")
    }

    /** loadNext loads the next interstitial after this one is shown or skipped. */
    fun showInterstitialAd(activity: Activity, loadNext: Boolean) {
        val now = System.currentTimeMillis()
        if (isActive && isLoaded && now - lastShowTime >= limitTime) {
            lastShowTime = now
            isLoaded = false
            UnityAds.show(activity, interstitialId)
        }
        if (loadNext && !isLoaded) loadInterstitialAd()
    }

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
