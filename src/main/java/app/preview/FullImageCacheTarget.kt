/*
 * A Glide target that passes the decoded full-size bitmap to PreviewActivity.setImageToView. It
 * does nothing when Glide clears the load, so the view keeps the bitmap it was last given.
 */
package app.preview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanberia.app.wallpaper.activity.PreviewActivity

/** Receives the full image and hands it to the preview's view. */
class FullImageCacheTarget(private val activity: PreviewActivity) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        PreviewActivity.setImageToView(activity, resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
