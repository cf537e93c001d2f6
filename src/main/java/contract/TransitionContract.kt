/*
 * An activity result contract. createIntent picks the preview screen and packs the image, the
 * animation flag and the transition's options bundle into the intent, and parseResult returns the
 * result code unchanged.
 */
package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.lanberia.app.wallpaper.activity.PreviewActivity
import com.lanberia.app.wallpaper.activity.VideoPreviewActivity
import preview.PreviewRequest

/** Opens the preview of a request's image: the video preview for a video (one with a duration). */
class TransitionContract(val mode: Int) : ActivityResultContract<PreviewRequest, Int>() {

    override fun createIntent(context: Context, input: PreviewRequest): Intent {
        // A duration of zero or less, as for a still image, opens PreviewActivity instead.
        val screen = if (input.image.duration > 0) VideoPreviewActivity::class.java else PreviewActivity::class.java
        return Intent(context, screen)
            .putExtra("key_image", input.image)
            .putExtra("key_allow_animation", input.allowAnimation)
            .putExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE, input.options)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode
}
