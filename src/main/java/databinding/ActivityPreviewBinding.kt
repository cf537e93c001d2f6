/*
 * Looks up each view of the preview layout once from the given root, so callers can read them as
 * fields. Every lookup is asserted non-null, so building it on a layout that lacks any of these
 * ids throws during construction.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.lanberia.app.wallpaper.nezuko.R

class ActivityPreviewBinding(val root: View) {
    val rootLayout: View = root.findViewById(R.id.root_layout)!!
    val imageView: SubsamplingScaleImageView = root.findViewById(R.id.image_view)!!
    val playerView: StyledPlayerView = root.findViewById(R.id.player_view)!!
    val controlsLayout: View = root.findViewById(R.id.controls_layout)!!
    val overlayLayout: View = root.findViewById(R.id.overlay_layout)!!
    val progressText: TextView = root.findViewById(R.id.progress_text)!!
    val favoriteButton: Button = root.findViewById(R.id.favorite_button)!!
    val shareButton: Button = root.findViewById(R.id.share_button)!!
    val downloadButton: Button = root.findViewById(R.id.download_button)!!
    val applyButton: Button = root.findViewById(R.id.apply_button)!!
    val chooseButton: Button = root.findViewById(R.id.choose_button)!!
}
