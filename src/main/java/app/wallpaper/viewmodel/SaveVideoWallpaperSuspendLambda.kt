/*
 * Saves the current favorite's video into shared storage, or reuses it when its localUri still
 * matches one MediaStore row, then posts a UiState(1) with the storage path, a title made from
 * image.title plus .mp4, and the content uri. Unlike the image flow, the reuse path also marks the
 * image downloaded, and any exception in the outer block posts UiState(2).
 */
package app.wallpaper.viewmodel

import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import app.wallpaper.state.UiState

/**
 * [PreviewViewModel] 확장함수 - 저장
 * */
suspend fun PreviewViewModel.saveVideoWallpaper() {
    try {
        val application = getApplication<Application>()
        val image = favoriteLiveData.value ?: return

        image.localUri?.let { remotePath ->
            try {
                application.contentResolver.query(Uri.parse(remotePath), null, null, null, null).use { cursor ->
                    val tag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
                    Log.d("WALL_nezuko4#$tag", "saveWallpaper - cursor.count: ${cursor?.count} -- ${image.localUri}")

                    // Anything but exactly one row clears localUri and falls through to copying
                    // the file again.
                    if (cursor != null && cursor.count == 1 && cursor.moveToFirst()) {
                        wallpaperRepository.setDownloaded(image.id, true)
                        val localPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))

                        val wallpaperUi = UiState(1)
                        // Strips the /storage/emulated/0/ root, so the UI gets a path relative to
                        // it.
                        wallpaperUi.bundle.putString("key_wallpaper_storage_path", localPath.replace("/storage/emulated/0/", ""))
                        wallpaperUi.bundle.putString("key_wallpaper_title", "${image.title}.mp4")
                        wallpaperUi.bundle.putString("key_wallpaper_uri", image.localUri)

                        stateLiveData.postValue(wallpaperUi)
                        // Non-local return through let and use; the cursor is closed before the
                        // function ends.
                        return
                    } else {
                        wallpaperRepository.updateLocalUri(image.id, null)
                    }
                }
            } catch (e: Exception) {
                // Query failures are logged and fall through to a fresh copy without clearing
                // localUri.
                val tag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
                Log.e("WALL_nezuko4#$tag", "saveVideoWallpaper", e)
                e.printStackTrace()
            }
        }

        val file = createVideoFile(application)
        // A missing video file ends the call silently, with no state posted.
        if (!file.exists()) return

        val result = copyFileToStorage(application, file, isVideo = true)
        // An empty storage path posts UiState(2) and leaves the image not marked downloaded.
        if (result.first.isEmpty()) {
            stateLiveData.postValue(UiState(2))
            return
        }

        wallpaperRepository.setDownloaded(image.id, true)

        val wallpaperUi = UiState(1)
        wallpaperUi.bundle.putString("key_wallpaper_storage_path", result.first)
        // Title and uri are added only when the copy returned a non-empty content uri.
        if (result.second.isNotEmpty()) {
            wallpaperUi.bundle.putString("key_wallpaper_title", "${image.title}.mp4")
            wallpaperUi.bundle.putString("key_wallpaper_uri", result.second)
        }

        stateLiveData.postValue(wallpaperUi)
    } catch (e: Exception) {
        val tag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
        Log.e("WALL_nezuko4#$tag", "saveWallpaper", e)
        stateLiveData.postValue(UiState(2))
    }
}
