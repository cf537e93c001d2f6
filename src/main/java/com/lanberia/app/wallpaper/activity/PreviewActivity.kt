/*
 * Shows one still image full screen in a zoomable SubsamplingScaleImageView, with favorite, share,
 * download, apply and choose buttons that forward the image to the view model. Glide fetches the
 * full bitmap into a FullImageCacheTarget. The companion's setImageToView hands a bitmap to the
 * view and, 300 ms later, calls startEnterTransition. When the intent allows animation and the
 * activity is freshly created, onCreate postpones the shared-element enter transition.
 * startEnterTransition then resumes it on the next pre-draw, and transitionStarted makes that
 * happen at most once. Choosing a wallpaper option sends the visible part of the image, in
 * source-file pixels, to the view model.
 */
package com.lanberia.app.wallpaper.activity

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import app.preview.BasePreviewActivity
import app.preview.FullImageCacheTarget
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import app.wallpaper.alarm.observeChanges
import app.wallpaper.service.logDebug
import app.wallpaper.service.logError
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.lanberia.app.wallpaper.nezuko.R
import dialog.WallpaperOptionDialog

class PreviewActivity : BasePreviewActivity(), WallpaperOptionDialog.Listener
{
    // Read once from the launching intent; a missing extra means no shared-element animation.
    private val animationAllowed: Boolean by lazy {
        intent.getBooleanExtra("key_allow_animation", false)
    }

    // Guard set by startEnterTransition, so repeated bitmap deliveries add the pre-draw listener
    // only once.
    var transitionStarted: Boolean = false
    private val sharedElementCallback = PreviewSharedElementCallback()

    companion object
    {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun setImageToView(activity: PreviewActivity, bitmap: Bitmap)
        {
            logDebug("setImageToView" +
                    " - bitmap.isRecycled: " + bitmap.isRecycled +
                    " - bitmap.isMutable: " + bitmap.isMutable
            )
            logDebug("setImageToView" +
                    " - bitmap.width: " + bitmap.width +
                    " - bitmap.height: " + bitmap.height
            )
            logDebug("setImageToView" +
                    " - view.width: " + activity.getBinding().imageView.width +
                    " - view.height: " + activity.getBinding().imageView.height
            )

            // Both the bitmap and the view must have non-zero size. An unmeasured view (0×0) just
            // logs an error, and no transition is scheduled.
            if (bitmap.width != 0 && bitmap.height != 0) {
                if (activity.getBinding().imageView.width != 0 && activity.getBinding().imageView.height != 0) {
                    try {
                        // cachedBitmap tells the view not to recycle the bitmap itself, so the
                        // caller keeps ownership of it.
                        activity.getBinding().imageView.setImage(ImageSource.cachedBitmap(bitmap))
                    } catch (e: Exception) {
                        val className = Thread.currentThread().stackTrace[2].className
                        Log.e("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1),
                            "setImageToView", e)
                    }

                    // The delay is scheduled even if setImage threw, so a postponed enter
                    // transition is still released.
                    activity.getBinding().imageView.postDelayed({ startEnterTransition(activity) }, 300L)
                } else {
                    logError("setImageToView - view size = 0")
                }
            } else {
                logError("setImageToView - bitmap size = 0")
            }
        }

        @JvmStatic
        fun startEnterTransition(activity: PreviewActivity)
        {
            val msg = "startEnterTransition - isStartedTransition: " + activity.transitionStarted
            // The log tag ends with the simple name of the calling class
            val className = Thread.currentThread().stackTrace[2].className
            Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), msg)

            if (!activity.transitionStarted) {
                activity.transitionStarted = true
                // Without animation nothing was postponed in onCreate, so there is nothing to
                // start.
                if (activity.isAnimationAllowed()) {
                    // Returning true lets the frame draw; the postponed transition starts once the
                    // view is about to draw.
                    val preDrawListener = ViewTreeObserver.OnPreDrawListener {
                        activity.startPostponedEnterTransition()
                        true
                    }
                    activity.getBinding().rootLayout.viewTreeObserver.addOnPreDrawListener(preDrawListener)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Only on first creation: a recreated activity plays no enter transition, so postponing
        // would only delay the first frame.
        if (savedInstanceState == null && isAnimationAllowed()) {
            ActivityCompat.setEnterSharedElementCallback(this, sharedElementCallback)
            postponeEnterTransition()
        }

        getBinding().playerView.setVisibility(View.GONE)
        getBinding().imageView.setVisibility(View.VISIBLE)

        hideControlsFromScreen(View.GONE)

        setFavoriteState(getImage().isFavorite)

        // The name is unique per image id, so the shared element matches only this image.
        getBinding().rootLayout.setTransitionName("transition_name_" + getImage().id)
        // Allows zooming up to 16× the source pixels; CENTER_CROP keeps the image from being
        // zoomed out below filling the view.
        getBinding().imageView.maxScale = 16f
        getBinding().imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
        getBinding().imageView.setOnClickListener { toggleControlsOnScreen() }
        getBinding().favoriteButton.setOnClickListener { getViewModel().onClickChangeFavorite(getImage()) }
        getBinding().shareButton.setOnClickListener { getViewModel().onClickShareImage(getImage()) }
        getBinding().downloadButton.setOnClickListener { getViewModel().onClickDownloadImage(getImage()) }
        getBinding().applyButton.setOnClickListener { getViewModel().onClickApplyImage(getImage()) }
        getBinding().chooseButton.setOnClickListener { getViewModel().onClickChooseSetImage() }

        // Skips the memory cache, so each full-size bitmap is decoded fresh and not held in
        // Glide's in-memory cache.
        val requestBuilder = Glide.with(this).asBitmap().load(getImage().url).skipMemoryCache(true).priority(Priority.IMMEDIATE)

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. A 4000×3000 image then needs
        // about 24 MB instead of 48 MB. The 60 000 ms timeout allows slow downloads of large
        // files.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .format(DecodeFormat.PREFER_RGB_565)
            .timeout(60_000)
        val defaultRequestOptions = requestOptions.skipMemoryCache(true)

        requestBuilder.apply(defaultRequestOptions).into(FullImageCacheTarget(this))

        getViewModel().favoriteLiveData.observeChanges(this) { updateImage(it) }
        getViewModel().stateLiveData.observeChanges(this) { updateState(it) }
    }

    override fun onDestroy()
    {
        val className = Thread.currentThread().stackTrace[2].className
        Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), "onDestroy")

        super.onDestroy()

        // Frees the view's tiles and bitmap once the activity is gone.
        getBinding().imageView.recycle()
    }

    override fun onBackPressed()
    {
        // The overlay and controls are hidden after dispatching, so they do not show during the
        // exit animation.
        onBackPressedDispatcher.onBackPressed()
        getBinding().overlayLayout.setVisibility(View.GONE)
        hideControlsFromScreen(View.GONE)

        if (!isAnimationAllowed()) {
            // The fade-and-slide-down pair is used only when the shared-element animation is off.
            overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_down)
        }
    }

    override fun onWallpaperOptionClick(which: Int)
    {
        val msg = "onWallpaperOptionClick - which: $which"
        val className = Thread.currentThread().stackTrace[2].className
        Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), msg)

        val rect = Rect()
        // Fills `rect` with the part of the source image now on screen, in file pixel coordinates,
        // so the crop reflects the user's zoom and pan.
        getBinding().imageView.visibleFileRect(rect)

        getViewModel().setImagePixels(getImage().url, RectF(rect),
            getBinding().imageView.width, getBinding().imageView.height, which)
    }

    fun isAnimationAllowed() = animationAllowed

    // Only logs the names. It leaves the shared-element mapping as the framework built it, since
    // the base method does nothing.
    class PreviewSharedElementCallback : SharedElementCallback()
    {
        override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?)
        {
            val msg = "onMapSharedElements - $names"
            val className = Thread.currentThread().stackTrace[2].className
            Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), msg)
        }
    }
}
