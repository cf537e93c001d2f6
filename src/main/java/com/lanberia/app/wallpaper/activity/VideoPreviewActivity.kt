/*
 * Previews a video wallpaper by playing a local copy muted and looping in ExoPlayer. If the copy
 * does not exist yet, initExoPlayer starts a download on the IO dispatcher, and a view-model state
 * with code 200 runs initExoPlayer again. Tapping the video surface, or a state with code 10,
 * saves the file path to preferences and opens the system live-wallpaper chooser for
 * LiveWallpaperService. When that chooser returns, isLiveStarted and resumeCount make the
 * following onResume show an interstitial ad. The player is released in onDestroy.
 */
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
import androidx.lifecycle.viewModelScope
import app.preview.BasePreviewActivity
import app.wallpaper.alarm.observeChanges
import app.wallpaper.state.UiState
import app.wallpaper.viewmodel.downloadVideoWallpaper
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.lanberia.app.wallpaper.nezuko.R
import com.lanberia.app.wallpaper.service.LiveWallpaperService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import wallpaper.seed.AppPreferences

class VideoPreviewActivity : BasePreviewActivity()
{
    /**
     * Lazily built, so a player exists only once it is first used. Memory comes in 64 KiB segments
     * and is trimmed on reset. The buffer holds up to 50 s. Playback starts after 2.5 s are
     * buffered, or 5 s after a rebuffer. -1 leaves the byte target to the library default. With
     * time not prioritized, the size limit can stop loading before 50 s. Nothing is kept behind
     * the playhead.
     */
    val player: ExoPlayer by lazy {
        val allocator = DefaultAllocator(true, 64 * 1024)
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(allocator)
            .setBufferDurationsMs(50_000, 50_000, 2500, 5000)
            .setTargetBufferBytes(-1)
            .setPrioritizeTimeOverSizeThresholds(false)
            .setBackBuffer(0, false)
            .build()
        ExoPlayer.Builder(this).setLoadControl(loadControl).build()
    }

    /**
     * Set when the live-wallpaper chooser returns a result, and cleared by onResume once it has
     * shown the ad.
     */
    var isLiveStarted = false
    /**
     * Counts every onResume. The first resume after creation makes it 1, so only later resumes can
     * trigger the ad.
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

        getViewModel().favoriteLiveData.observeChanges(this) { updateImage(it) }
        getViewModel().stateLiveData.observeChanges(this) { updateState(it) }

        initExoPlayer()
    }

    override fun onDestroy()
    {
        // The log tag ends with the simple name of the calling class
        val className = Thread.currentThread().stackTrace[2].className
        Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), "onDestroy")

        super.onDestroy()

        // Releases the decoder and buffers; the player must not be used after this.
        player.release()
    }

    override fun onBackPressed()
    {
        onBackPressedDispatcher.onBackPressed()
        overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_down)
    }

    override fun updateState(state: UiState)
    {
        super.updateState(state)

        // Builds the player again from the same file path, which plays once the file exists on
        // disk.
        if (state.code == 200) {
            initExoPlayer()
        }
        // Apply (code 10) opens the live-wallpaper chooser, as a tap on the video does.
        if (state.code == 10) {
            startLiveWallpaper()
        }
    }

    fun initExoPlayer()
    {
        val viewModel = getViewModel()
        val application = viewModel.getApplication<Application>()
        // The file is derived from the application, so the download and this check use the same
        // path.
        val file = viewModel.createVideoFile(application)
        val uri = if (!file.exists()) null else Uri.fromFile(file)
        val msg = "initExoPlayer - uri: $uri"
        val className = Thread.currentThread().stackTrace[2].className
        Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), msg)
        if (uri == null) {
            // Launched in viewModelScope, so the download continues across activity recreation and
            // stops when the view model is cleared.
            viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.downloadVideoWallpaper() }
        } else {
            val dataSourceFactory = DefaultDataSource.Factory(this)
            val extractorsFactory = DefaultExtractorsFactory()
            val drmSessionManagerProvider = DefaultDrmSessionManagerProvider()
            val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()

            val mediaItem = MediaItem.fromUri(uri)
            // The provider keeps one DRM session manager and rebuilds it only when the item's DRM
            // configuration differs from the cached one; an item without DRM gets none.
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setDrmSessionManagerProvider(drmSessionManagerProvider)
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setContinueLoadingCheckIntervalBytes(1048576)
                .createMediaSource(mediaItem)
            // Each call replaces the current media source and prepares again, so calling this a
            // second time restarts playback from the new source.
            player.setMediaSource(mediaSource)
            player.prepare()
            player.setPlayWhenReady(true)
            // Muted and looping indefinitely. Seeks land on the nearest keyframe, which is faster
            // than an exact position.
            player.setVolume(0f)
            player.setRepeatMode(Player.REPEAT_MODE_ALL)
            player.setSeekParameters(SeekParameters.CLOSEST_SYNC)

            getBinding().playerView.setPlayer(player)
            // getVideoSurfaceView can return null, for example when the view uses no surface; the
            // video then has no tap handler.
            getBinding().playerView.getVideoSurfaceView()?.run {
                // Tapping the video opens the system live-wallpaper screen for
                // LiveWallpaperService, which plays the file stored here.
                setOnClickListener { startLiveWallpaper() }
            }
        }
    }

    private fun startLiveWallpaper()
    {
        // apply() writes to disk asynchronously, but the new value is visible at once to any
        // reader of the same preferences in this process.
        AppPreferences.getInstance(this).prefs.edit()
            .putString("key_live_wallpaper_path", getViewModel().createVideoFile(application).absolutePath).apply()
        val i = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply {
            putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                ComponentName(this@VideoPreviewActivity,
                    LiveWallpaperService::class.java))
        }
        try {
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
            // Any result code counts, including a cancel, as long as the request code matches the
            // one used by startLiveWallpaper.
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

        // For example: the first resume makes resumeCount 1 and no ad is shown. After the chooser
        // returns, onActivityResult sets isLiveStarted before onResume raises the count to 2. The
        // flag is then cleared and one interstitial is shown.
        if (isLiveStarted && resumeCount > 1) {
            isLiveStarted = false
            AdManager.getInstance().showInterstitialAd(this, true)
        }
    }
}
