/*
 * Applies a cropped wallpaper for PreviewViewModel and reports through its stateLiveData. It posts
 * UiState(20) before the work, then 22 when setCroppedWallpaper returns true, or 21 when it
 * returns false or throws. It blocks the calling thread, so the view model runs it on
 * Dispatchers.IO.
 */
package app.wallpaper.viewmodel

import android.app.Application
import android.graphics.RectF
import android.util.Log
import app.wallpaper.service.setCroppedWallpaper
import app.wallpaper.state.UiState

class SetWallpaperCoroutine(
    private val viewModel: PreviewViewModel,
    private val wallpaperPath: String,
    private val cropRect: RectF,
    private val targetType: Int,
    private val width: Int,
    private val height: Int
) {

    fun run() {
        try {
            viewModel.stateLiveData.postValue(UiState(20))
            val ret = setCroppedWallpaper(viewModel.getApplication<Application>(), wallpaperPath, cropRect, width, height, targetType)
            if (ret) {
                viewModel.stateLiveData.postValue(UiState(22))
            } else {
                viewModel.stateLiveData.postValue(UiState(21))
            }
        } catch (e: Exception) {
            Log.e(logTag(), "setWallpaper", e)
            e.printStackTrace()
            viewModel.stateLiveData.postValue(UiState(21))
        }
    }
}
