package com.lanberia.app.wallpaper.activity

import ads.AdManager
import android.app.Application
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import app.preview.BasePreviewActivity
import app.wallpaper.service.VideoWallpaperService
import com.lanberia.app.wallpaper.nezuko.R
import f5.q_2
import f5.t_2
import g5.b0_2
import p3.o1_2
import p3.q0_2
import p3.u_2
import p3.w_2
import state.UiState
import t3.k_2
import java.util.Objects

class VideoPreviewActivity : BasePreviewActivity()
{
    /**
     * Created on first access. That is usually initExoPlayer, or onDestroy if no video was ever
     * loaded.
     */
    val player: u_2 by lazy {
        g5.a_2.d(true)
        g5.a_2.d(true)

        // 64 * 1024 = 65536 bytes.
        val allocator = f5.n_2(true, 64 * 1024)
        val loadControl = p3.n_2(allocator, 50_000, 50_000, 2500, 5000, -1, false, 0, false)
        val builder = u_2.b_2(this)
        g5.a_2.d(!builder.r)
        builder.f = w_2(loadControl)
        g5.a_2.d(!builder.r)
        builder.r = true
        p3.f0_2(builder, null)
    }

    var isLiveStarted = false
    /**
     * Counts every onResume, including the first one after creation.
     */
    var resumeCount = 0

    companion object
    {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        getBinding().playerView.setVisibility(View.VISIBLE)
        getBinding().imageView.setVisibility(View.GONE)

        setFavoriteState(getImage().isFavorite)

        getBinding().favoriteButton.setOnClickListener { getViewModel().onClickChangeFavorite(getImage()) }
        getBinding().shareButton.setOnClickListener { getViewModel().onClickShareImage(getImage()) }
        getBinding().downloadButton.setOnClickListener { getViewModel().onClickDownloadImage(getImage()) }
        getBinding().applyButton.setOnClickListener { getViewModel().onClickApplyImage(getImage()) }
        getBinding().chooseButton.setOnClickListener { getViewModel().onClickChooseSetImage() }

        l7.c_2.k(getViewModel().favoriteLiveData, this) { updateImage(it) }
        l7.c_2.k(getViewModel().stateLiveData, this) { updateState(it) }

        // If the file is missing, this starts a download, and updateState calls it again when the
        // download reports code 200.
        initExoPlayer()
    }

    override fun onDestroy()
    {
        // The log tag ends with the simple name of the calling class
        val className = Thread.currentThread().stackTrace[2].className
        Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), "onDestroy")

        super.onDestroy()

        player.a()
    }

    override fun onBackPressed()
    {
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_down)
    }

    override fun updateState(state: UiState)
    {
        super.updateState(state)

        // Code 200 re-runs setup so the player picks up the newly downloaded file.
        if (state.code == 200) {
            initExoPlayer()
        }
    }

    fun initExoPlayer()
    {
        val viewModel = getViewModel()
        val application = viewModel.getApplication<Application>()
        val file = viewModel.getVideoFile(application)
        // Null when the video file is not on disk yet.
        val uri = if (!file.exists()) null else Uri.fromFile(file)
        val msg = "initExoPlayer - uri: $uri"
        val className = Thread.currentThread().stackTrace[2].className
        Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), msg)
        if (uri == null) {
            getViewModel().downloadVideoWallpaper()
        } else {
            val dataSourceFactory = q_2.a_2(this)
            val extractorsFactory = u3.g_2()
            val mediaExtractorFactory = e3.c_2(extractorsFactory)
            val drmSessionManagerProvider = t3.c_2()
            val loadErrorHandlingPolicy = t_2()

            val mediaItem = q0_2.a(uri)
            Objects.requireNonNull(mediaItem.p)
            val localConfiguration = mediaItem.p
            val tag = localConfiguration.g
            Objects.requireNonNull(localConfiguration)
            val drmConfiguration = mediaItem.p.c
            val drmSessionManager: k_2 = if (drmConfiguration != null && b0_2.a >= 18) {
                // Locked so the cached configuration and its manager are read and replaced
                // together. A manager is rebuilt only when the configuration differs from the
                // cached one.
                synchronized(drmSessionManagerProvider.a) {
                    if (!b0_2.a(drmConfiguration, drmSessionManagerProvider.b)) {
                        drmSessionManagerProvider.b = drmConfiguration
                        drmSessionManagerProvider.c = drmSessionManagerProvider.a(drmConfiguration)
                    }
                    Objects.requireNonNull(drmSessionManagerProvider.c)
                }
            } else {
                // Used when the item has no DRM configuration.
                k_2.a
            }

            val mediaSource = p4.w_2(mediaItem, dataSourceFactory, mediaExtractorFactory, drmSessionManager,
                loadErrorHandlingPolicy, 1048576, null)
            player.f(mediaSource)
            player.b()
            player.i(true)
            player.g(0f)
            player.A(2)
            player.S(o1_2.c)

            getBinding().playerView.setPlayer(player)
            getBinding().playerView.getVideoSurfaceView()?.run {
                // Tapping the video opens the system live-wallpaper screen for
                // VideoWallpaperService.
                setOnClickListener { startLiveWallpaper() }
            }
        }
    }

    private fun startLiveWallpaper()
    {
        val i = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply {
            putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(this@VideoPreviewActivity,
                    VideoWallpaperService::class.java))
        }
        try {
            // This must match the branch in onActivityResult.
            val requestCode = 100_001
            startActivityForResult(i, requestCode)
        } catch (e: ActivityNotFoundException) {
            val className = Thread.currentThread().stackTrace[2].className
            Log.e("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), "startLiveWallpaper", e)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        val msg = "onActivityResult - requestCode: $requestCode - resultCode: $resultCode" +
                " - resumeCount: $resumeCount"
        val className = Thread.currentThread().stackTrace[2].className
        Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), msg)
        when (requestCode) {
            // Set for any result code, whether or not the wallpaper was applied.
            100_001 -> isLiveStarted = true
        }
    }

    override fun onResume()
    {
        super.onResume()

        resumeCount += 1

        val msg = "onResume - isLiveStarted: $isLiveStarted - resumeCount: $resumeCount"
        val className = Thread.currentThread().stackTrace[2].className
        Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), msg)

        // resumeCount > 1 skips the first resume after creation. Clearing the flag shows the
        // interstitial once per return.
        if (isLiveStarted && resumeCount > 1) {
            isLiveStarted = false
            AdManager.getInstance().showInterstitialAd(this, true)
        }
    }
}
