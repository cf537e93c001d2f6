/*
 * Saves the preview bitmap to a new cache file. Only if the save succeeds does it launch the
 * share, on the main dispatcher in the given scope.
 */
package app.wallpaper.viewmodel

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareImageWallpaperJob(
    val scope: CoroutineScope,
    val viewModel: PreviewViewModel
) {

    fun run() {
        viewModel.isBusy = true
        val context = viewModel.getApplication<Application>()
        val file = viewModel.createCacheImageFile(context)
        val saved = viewModel.saveBitmapToFile(context, file)
        if (saved) {
            scope.launch(Dispatchers.Main) {
                viewModel.shareWallpaper(context, file, "image/jpg")
            }
        }
        // isBusy is cleared without waiting for the launched share coroutine to run.
        viewModel.isBusy = false
    }
}
