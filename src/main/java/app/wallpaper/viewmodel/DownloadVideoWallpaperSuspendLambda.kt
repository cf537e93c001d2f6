package app.wallpaper.viewmodel

/**
 * Downloads the video at image.url, passing true.
 */
suspend fun PreviewViewModel.downloadVideoWallpaper() {
    downloadWallpaper(image.url, true)
}
