/*
 * Marks every image id stored with auto-wallpaper type 1 as selected in the view model, then posts
 * loaded as true.
 */
package app.wallpaper.viewmodel

class LoadAutoFavoriteJob(val viewModel: BaseViewModel) {

    fun run() {
        val autos = viewModel
            .wallpaperRepository
            .database
            .autoWallpaperDao()
            .getByType(1)
        autos.forEach { autoWallpaper ->
            viewModel.selectedIds[autoWallpaper.imageId] = true
        }
        viewModel.loaded.postValue(true)
    }
}
