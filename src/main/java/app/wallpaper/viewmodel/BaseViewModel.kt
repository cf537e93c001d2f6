package app.wallpaper.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import wallpaper.seed.AppPreferences
import wallpaper.seed.ImageRepository

/**
 * The load jobs fill selectedIds with image ids mapped to true. DeleteSelectedJob acts on every
 * key, whatever its value.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Repository that lets us inserting/querying data
     */
    val wallpaperRepository = ImageRepository.getInstance(application)

    /**
     * App preferences
     */
    val preferences = AppPreferences.getInstance(application)

    /**
     * Whether edit mode is on
     */
    val editMode = MutableLiveData<Boolean>()

    /**
     * Record selected items
     */
    val selectedIds = HashMap<String, Boolean>()

    /**
     * A flag for data being loaded
     */
    val loaded = MutableLiveData<Boolean>()
}
