package app.wallpaper.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import wallpaper.seed.CurrentWallpaper

class CategoryPageViewModel(application: Application) : BaseViewModel(application) {

    /**
     * A list of categories to display
     */
    val categoryList: LiveData<List<CurrentWallpaper>>

    /**
     * Item count for every category
     */
    val categoryItemCounts = MutableLiveData<HashMap<String, Int>>()

    /**
     * Runs the counts one at a time in emission order, so the newest list's counts are posted last
     */
    private val countDispatcher = Dispatchers.Default.limitedParallelism(1)

    init {
        val wallpapersLiveData = wallpaperRepository.database.categoryDao().getAllLive()
        categoryList = MediatorLiveData<List<CurrentWallpaper>>().apply {
            // The list is shown at once, and counts come later through categoryItemCounts. Each
            // emission starts a new count on countDispatcher.
            addSource(wallpapersLiveData) {
                viewModelScope.launch(countDispatcher) {
                    CategoryItemCountJob(it, this@CategoryPageViewModel).run()
                }
                value = it
            }
        }
    }
}
