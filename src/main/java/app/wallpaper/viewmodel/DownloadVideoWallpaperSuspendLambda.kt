package app.wallpaper.viewmodel

/**
 * Downloads downloading.videoUrl, passing true.
 */
suspend fun PreviewViewModel.downloadVideoWallpaper() {
    downloadWallpaper(downloading.videoUrl, true)
}
