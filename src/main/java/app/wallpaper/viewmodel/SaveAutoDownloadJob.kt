/*
 * Records an auto-wallpaper change of type 2 for one image through the auto-wallpaper DAO. With
 * enabled set it calls setEnabled(2, imageId); otherwise it inserts a new entry with id 0, type 2
 * and that image id.
 */
package app.wallpaper.viewmodel

import wallpaper.seed.AutoWallpaperEntry

class SaveAutoDownloadJob(
    val viewModel: BaseViewModel,
    val imageId: String,
    val enabled: Boolean
) {
    fun run() {
        viewModel.wallpaperRepository.database.autoWallpaperDao().let { autoWallpaperDao ->
            if (enabled) {
                autoWallpaperDao.setEnabled(2, imageId)
            } else {
                autoWallpaperDao.insert(
                    AutoWallpaperEntry(
                        id = 0,
                        type = 2,
                        imageId = imageId
                    )
                )
            }
        }
    }
}
