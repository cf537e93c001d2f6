/*
 * Marks every image id stored with auto-wallpaper type 3 as selected in the view model, then posts
 * loaded as true.
 */
package app.wallpaper.viewmodel

class LoadAutoCategoriesJob(val viewModel: BaseViewModel) {

    fun run() {
        val autos = viewModel
            .wallpaperRepository
            .database
            .autoWallpaperDao()
            .getByType(3)
        autos.forEach { autoWallpaper ->
            viewModel.selectedIds[autoWallpaper.imageId] = true
        }
        viewModel.loaded.postValue(true)
    }
}
