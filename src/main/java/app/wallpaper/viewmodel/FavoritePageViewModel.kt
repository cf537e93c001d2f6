/*
 * Exposes the favorite images for the favorites page as LiveData taken directly from the
 * repository's image DAO.
 */
package app.wallpaper.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import wallpaper.seed.WallpaperImage

class FavoritePageViewModel(application: Application) : BaseViewModel(application) {

    val favoriteImages: LiveData<List<WallpaperImage>> = wallpaperRepository.database.imageDao()
        .getFavoriteImages()

}
