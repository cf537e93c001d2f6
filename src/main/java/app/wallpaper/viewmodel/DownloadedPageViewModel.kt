/*
 * Exposes the database's downloaded images as LiveData for the downloads page to observe.
 */
package app.wallpaper.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import wallpaper.seed.WallpaperImage

class DownloadedPageViewModel(application: Application) : BaseViewModel(application) {

    val downloadedImages: LiveData<List<WallpaperImage>> = wallpaperRepository.database.imageDao()
        .getDownloadedImages()
}
