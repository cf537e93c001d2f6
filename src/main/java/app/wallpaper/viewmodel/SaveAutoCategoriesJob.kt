/*
 * Records an auto-wallpaper change of type 3 for one image through the auto-wallpaper DAO. With
 * enabled set it calls setEnabled(3, imageId); otherwise it inserts a new entry with id 0, type 3
 * and that image id.
 */
package app.wallpaper.viewmodel

import wallpaper.seed.AutoWallpaperEntry

class SaveAutoCategoriesJob(
    val viewModel: BaseViewModel,
    val imageId: String,
    val enabled: Boolean
) {
    fun run() {
        viewModel.wallpaperRepository.database.autoWallpaperDao().let { autoWallpaperDao ->
            if (enabled) {
                autoWallpaperDao.setEnabled(3, imageId)
            } else {
                autoWallpaperDao.insert(
                    AutoWallpaperEntry(
                        id = 0,
                        type = 3,
                        imageId = imageId
                    )
                )
            }
        }
    }
}
