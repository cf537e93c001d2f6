/*
 * Posts a UiState(1) telling the UI where the current favorite image sits in shared storage. If
 * the image's localUri still resolves to exactly one MediaStore row, that row's path and display
 * name are reused and nothing is written. Otherwise the stale localUri is cleared, the bitmap is
 * saved to a cache file and copied into storage, and the image is marked downloaded.
 */
package app.wallpaper.viewmodel

import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import app.wallpaper.state.UiState

/**
 * [PreviewViewModel] 확장함수 - 다운로드
 * */
suspend fun PreviewViewModel.downloadImageWallpaper() {
    val context = getApplication<Application>()
    val image = favoriteLiveData.value ?: return
    val sourcePath = image.localUri

    if (sourcePath != null) {
        try {
            val imageUri = Uri.parse(sourcePath)
            context.contentResolver.query(imageUri, null, null, null, null).use { cursor ->
                val tag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
                Log.d("WALL_nezuko4#$tag", "downloadImageWallpaper - cursor.count: ${cursor?.count}")

                // Zero rows means the stored entry is gone; more than one row is treated as stale
                // too.
                if (cursor != null && cursor.count == 1 && cursor.moveToFirst()) {
                    val fullPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                    val displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)).orEmpty()

                    val wallpaperUi = UiState(1)
                    // Keeps the path relative to that root, e.g.
                    // /storage/emulated/0/Pictures/a.jpg becomes Pictures/a.jpg.
                    wallpaperUi.bundle.putString("key_wallpaper_storage_path", fullPath.replace("/storage/emulated/0/", ""))
                    wallpaperUi.bundle.putString("key_wallpaper_title", displayName)
                    wallpaperUi.bundle.putString("key_wallpaper_uri", sourcePath)

                    stateLiveData.postValue(wallpaperUi)
                    // Non-local return through use, so the cursor is closed before the function
                    // ends.
                    return
                } else {
                    wallpaperRepository.updateLocalUri(image.id, null)
                }
            }
        } catch (e: Exception) {
            val tag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
            Log.e("WALL_nezuko4#$tag", "downloadImageWallpaper", e)
        }
    }

    val file = createCacheImageFile(context)
    // A failed save ends the call with no state posted.
    if (!saveBitmapToFile(context, file)) return

    val uri = copyFileToStorage(context, file, isVideo = false)
    // An empty storage path posts UiState(2) and leaves the image not marked downloaded.
    if (uri.first.isEmpty()) {
        stateLiveData.postValue(UiState(2))
        return
    }

    wallpaperRepository.setDownloaded(image.id, true)
    val wallpaperUi = UiState(1)
    wallpaperUi.bundle.putString("key_wallpaper_storage_path", uri.first)
    if (uri.second.isNotEmpty()) {
        wallpaperUi.bundle.putString("key_wallpaper_title", file.name)
        wallpaperUi.bundle.putString("key_wallpaper_uri", uri.second)
    }

    stateLiveData.postValue(wallpaperUi)
}
