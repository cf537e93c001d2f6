/*
 * Supplies the home page's image list for one category, or for all images when the category id is
 * empty, plus an image count. Writing a (sort key, page) pair to sortByData makes imageList pick a
 * DAO or repository query for that sort and page and republish its results. A pagination
 * preference change, heard through the listener registered in init and removed in onCleared,
 * resets the page or forces a different sort. Each published list also sets sortUnchanged before
 * observers receive it.
 */
package app.wallpaper.viewmodel

import android.app.Application
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import wallpaper.seed.WallpaperImage

class HomePageViewModel constructor(
    application: Application,
    val categoryId: String
) : BaseViewModel(application), OnSharedPreferenceChangeListener {

    /**
     * Trigger when the list of images are already sorted and nothing changes
     */
    var sortUnchanged: Boolean = false

    /**
     * First is the sort key read from preferences, second is the zero-based page index.
     */
    val sortByData: MutableLiveData<Pair<Int, Int>> = MutableLiveData(Pair(preferences.sortBy, 0))

    val paginationEnabled: MutableLiveData<Boolean> = MutableLiveData(preferences.isPagination)

    val count = if (categoryId.isEmpty()) {
        wallpaperRepository.database.imageDao().countImages(wallpaperRepository.clock.currentTime())
    } else {
        wallpaperRepository.database.imageDao().countImagesByCategory(categoryId, wallpaperRepository.clock.currentTime())
    }

    /**
     * Starts at (-1, -1) so the first delivered list is never marked unchanged.
     */
    private var currentSort: Pair<Int, Int> = Pair(-1, -1)

    val imageList: LiveData<List<WallpaperImage>> = sortByData.switchMap { pair ->
        val isPagination = preferences.isPagination
        // 198 images per page when pagination is on
        val page = if (isPagination) pair.second * 198 else 0
        val pageSize = if (preferences.isPagination) 198 else Int.MAX_VALUE
        logDebug("images - pair: $pair")
        // Sort key 1 uses a sorted query that ignores paging, key 3 a paged DAO query, and any
        // other key goes through loadImages.
        val list = when (pair.first) {
            1 -> {
                if (categoryId.isEmpty()) {
                    wallpaperRepository.database.imageDao().getSortedImages(wallpaperRepository.clock.currentTime())
                } else {
                    wallpaperRepository.database.imageDao().getSortedImagesByCategory(categoryId, wallpaperRepository.clock.currentTime())
                }
            }
            3 -> {
                if (categoryId.isEmpty()) {
                    wallpaperRepository.database.imageDao().getPagedImages(wallpaperRepository.clock.currentTime(), page, pageSize)
                } else {
                    wallpaperRepository.database.imageDao().getPagedImagesByCategory(categoryId, wallpaperRepository.clock.currentTime(),
                        page, pageSize)
                }
            }
            else -> {
                wallpaperRepository.loadImages(categoryId, page, pageSize)
            }
        }

        val data0 = MediatorLiveData<List<WallpaperImage>>()
        data0.addSource(list) {
            data0.value = it
        }

        // Wraps the result so sortUnchanged and currentSort are updated before observers get the
        // list.
        val data1 = MediatorLiveData<List<WallpaperImage>>()
        data1.addSource(data0) {
            // unchanged when sort key 1 with the same page is requested again
            sortUnchanged = pair.first == 1 && currentSort.first == pair.first && currentSort.second == pair.second
            currentSort = pair

            data1.value = it
        }
        data1
    }

    override fun onCleared() {
        logDebug("onCleared")
        preferences.prefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Keeps the sort key and replaces only the page; does nothing while sortByData has no value.
     */
    fun setSortOrder(index: Int) {
        val current = sortByData.value ?: return
        sortByData.value = Pair(current.first, index)
    }

    init {
        preferences.prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        logDebug("onSharedPreferenceChanged - key: $key")
        if (key == "key_pagination") {
            // Launched on the main dispatcher because LiveData values are set here through value,
            // which must run on the main thread.
            viewModelScope.launch(Dispatchers.Main) {
                paginationEnabled.value = preferences.isPagination
                // Sort key 1 ignores paging, so turning pagination on with that key stores key 2
                // and restarts at page 0; otherwise only the page resets to 0.
                if (preferences.isPagination && preferences.sortBy == 1) {
                    val editor = preferences.prefs.edit()
                    editor.putInt("key_sort_by", 2)
                    editor.apply()
                    sortByData.value = Pair(2, 0)
                } else {
                    setSortOrder(0)
                }
            }
        }
    }
}

/** Log tag made of a fixed prefix and the simple name of the class two stack frames above the call site. */
private inline fun callerTag(): String {
    val className = Throwable().stackTrace[2].className
    return "WALL_appdev#" + (className?.substring(className.lastIndexOf(".") + 1) ?: "null")
}

private inline fun logDebug(msg: String) {
    Log.d(callerTag(), msg)
}
