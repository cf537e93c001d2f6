/*
 * Shared base of the preview screens. onCreate reads the image from the intent and inflates the
 * layout, and subclasses then drive the view through the accessors and updateState. The view model
 * is built lazily from that image, so it must not be touched before onCreate. updateState maps
 * each UiState code to the overlay's visibility, a toast, the progress text or the options dialog.
 */
package app.preview

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.wallpaper.state.UiState
import app.wallpaper.viewmodel.PreviewViewModel
import app.wallpaper.viewmodel.ViewModelFactory
import com.lanberia.app.wallpaper.nezuko.R
import databinding.ActivityPreviewBinding
import dialog.WallpaperOptionDialog
import wallpaper.seed.WallpaperImage

/** The preview screens' common part: the image from the intent, its view model, buttons and states. */
abstract class BasePreviewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPreviewBinding
    private lateinit var image: WallpaperImage
    /**
     * This is lazy because the factory needs image, which exists only after onCreate.
     * ViewModelProvider returns the same instance for this activity across configuration changes.
     */
    private val previewViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(application, image)).get(PreviewViewModel::class.java)
    }

    fun getBinding() = binding

    fun getImage() = image

    fun getViewModel() = previewViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the intent carries no WallpaperImage under key_image.
        image = intent.getSerializableExtra("key_image") as WallpaperImage
        binding = ActivityPreviewBinding(layoutInflater.inflate(R.layout.activity_preview, null))
        setContentView(binding.root)
    }

    fun setFavoriteState(favorite: Boolean) {
        binding.favoriteButton.isSelected = favorite
        binding.favoriteButton.setText(if (favorite) R.string.unfavorite else R.string.favorite)
    }

    fun hideControlsFromScreen(visibility: Int) {
        binding.controlsLayout.visibility = visibility
    }

    fun toggleControlsOnScreen() {
        hideControlsFromScreen(if (binding.controlsLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE)
    }

    /**
     * Only the favourite button is refreshed from the given image.
     */
    fun updateImage(image: WallpaperImage) {
        setFavoriteState(image.isFavorite)
    }

    open fun updateState(state: UiState) {
        // The overlay shows only while setting (20) or downloading (192), so any other code hides
        // it again.
        binding.overlayLayout.visibility = if (state.code == 20 || state.code == 192) View.VISIBLE else View.GONE
        when (state.code) {
            1 -> toast(getString(R.string.saved, state.bundle.getString("key_wallpaper_storage_path")))
            2 -> toast(getString(R.string.save_failed))
            // The dialog opens only when the subclass implements its Listener, since the dialog
            // casts its activity to one when a row is tapped.
            10 -> if (this is WallpaperOptionDialog.Listener) WallpaperOptionDialog().show(supportFragmentManager, "options")
            21 -> toast(getString(R.string.set_failed))
            22 -> toast(getString(R.string.set_done))
            192 -> binding.progressText.text = getString(R.string.downloading, state.bundle.getInt("key_download_percent"))
            300 -> toast(getString(R.string.download_failed))
        }
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
