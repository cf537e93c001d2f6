/*
 * Exposes the auto-wallpaper switch, type and theme from preferences as LiveData, and saves a new
 * type to preferences before posting it.
 */
package app.wallpaper.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData

class AutoWallpaperViewModel (application: Application) : BaseViewModel(application) {

    val autoWallpaperEnabled = MutableLiveData<Boolean>(preferences.isAutoWallpaperChanger)
    val autoWallpaperType = MutableLiveData<Int>(preferences.autoWallpaperType)

    fun setAutoWallpaperType(type: Int) {
        // Skips the write for an unchanged type; a null current value always writes.
        if (autoWallpaperType.value == null || autoWallpaperType.value != type) {
            with(preferences.prefs.edit()) {
                putInt("auto_wallpaper_type", type)
                apply()
            }
            autoWallpaperType.postValue(type)
        }
    }

    val theme = MutableLiveData<Int>(preferences.theme)
}
