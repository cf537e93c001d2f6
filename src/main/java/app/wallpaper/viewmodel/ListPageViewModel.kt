/*
 * Exposes every image as LiveData taken directly from the repository's image DAO for the list
 * page.
 */
package app.wallpaper.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import wallpaper.seed.WallpaperImage

class ListPageViewModel(application: Application) : BaseViewModel(application) {

    val images: LiveData<List<WallpaperImage>> = wallpaperRepository.database.imageDao()
        .getAllImages()
}
