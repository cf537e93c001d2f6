package app.wallpaper.viewmodel

import android.media.MediaScannerConnection
import android.net.Uri

/** Stores the uri the media scanner gives the copied file (below Android Q). */
class MediaScanListener(private val viewModel: PreviewViewModel) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        viewModel.wallpaperRepository.updateLocalUri(viewModel.image.id, uri?.toString())
    }
}
