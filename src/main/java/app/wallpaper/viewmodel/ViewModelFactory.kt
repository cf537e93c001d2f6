/*
 * Creates the home and preview view models, which need an extra argument: the String constructor
 * yields HomePageViewModel with that category id, the WallpaperImage constructor PreviewViewModel.
 */
package app.wallpaper.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import wallpaper.seed.WallpaperImage

class ViewModelFactory : ViewModelProvider.NewInstanceFactory {
    private val application: Application
    private val argument: Any
    private val mode: Int

    constructor(application: Application, argument: String) : super() {
        mode = 0
        this.application = application
        this.argument = argument
    }

    constructor(application: Application, image: WallpaperImage) : super() {
        mode = 1
        this.application = application
        this.argument = image
    }

    /**
     * modelClass is never read; mode alone picks the instance, which is cast to T unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when (mode) {
            0 -> HomePageViewModel(application, argument as String) as T
            else -> PreviewViewModel(application, argument as WallpaperImage) as T
        }
    }
}
