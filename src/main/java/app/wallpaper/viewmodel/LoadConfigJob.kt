/*
 * Fetches the remote config and brings local state in line with it: fills missing preference
 * defaults, applies a changed image time, reloads categories when the remote category version is
 * newer, starts an image load when any per-key version is ahead of the stored one, and stores the
 * ad and dialog flags. The config request runs synchronously on the calling thread, while category
 * and image loading are launched on the IO dispatcher in the main view model's scope. Any
 * exception is logged and ends the job, keeping whatever was written before it.
 */
package app.wallpaper.viewmodel

import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.wallpaper.network.ImageApi
import app.wallpaper.network.ImageApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.DefaultPreferences
import wallpaper.seed.CurrentWallpaper

internal class LoadConfigJob(private val mainViewModel: MainViewModel) {


    operator fun invoke() = with(mainViewModel) {
        // Defaults are written first, so they stay even if the fetch below fails; a stored -1
        // counts as unset.
        try {
            /** set default preference */
            DefaultPreferences.defaults.forEach { (key, value) ->
                if (mainViewModel.preferences.getInt(key) == -1) mainViewModel.preferences.putInt(key, value)
            }
            // Retrofit's execute() blocks until the response arrives; body() is null for an
            // unsuccessful response, handled just below.
            val configResponse = ImageApi.getClient().create(ImageApiService::class.java).fetchConfig().execute().body()
            if (configResponse == null) {
                logError("loadConfig - configResponse is null")
                // A missing body stops the whole job, so nothing below is updated.
                return@with
            }
            logDebug("loadConfig - config: $configResponse")
            /** check image time*/
            if (configResponse.imageTime != mainViewModel.preferences.imageTime) {
                // Any difference triggers the change, not only a newer value.
                changeImageTime(configResponse.imageTime)
            }
            /** check categories */
            if (configResponse.categoryVersion > mainViewModel.preferences.prefs.getInt("key_category_version", 1)) {
                // Runs only when the remote version is strictly greater than the stored one, which
                // reads as 1 when absent; stored 1 and remote 2 reloads.
                loadCategories(configResponse.categoryVersion)
            }
            /** check image */
            configResponse.values.entries.let { configImages ->
                var needUpdate = false
                configImages.forEach {
                    val key = it.key
                    val version = it.value
                    val configVersion = mainViewModel.preferences.getInt(key)
                    // Once true the flag stays true; entries stored at 3 and 5 against remote 3
                    // and 6 set it on the second entry.
                    if (needUpdate || configVersion < version) needUpdate = true
                }
                if (needUpdate) {
                    val configValues = configResponse.values
                    // The full values map goes to the loader, which runs in viewModelScope and so
                    // is cancelled with the view model.
                    mainViewModel.viewModelScope.launch(Dispatchers.IO) {
                        LoadImagesSuspendLambda(mainViewModel, configValues)()
                    }
                }
            }
            /** update ads indicator */
            configResponse.adsLimitTime.let {
                // Each flag is saved in its own edit block, which the KTX edit helper applies
                // asynchronously by default.
                mainViewModel.preferences.prefs.edit {
                    putLong("ads_limit_time", it)
                }
            }
            /** update config data */
            configResponse.showVoteDialog.let {
                mainViewModel.preferences.prefs.edit {
                    putBoolean("show_vote_dialog", it)
                }
            }
            configResponse.showAdsFirst.let {
                mainViewModel.preferences.prefs.edit {
                    putBoolean("show_ads_first", it)
                }
            }
            configResponse.realtimeUpdated.let {
                mainViewModel.preferences.prefs.edit {
                    putBoolean("realtime_updated_image", it)
                }
            }
        } catch (e: Exception) {
            logError("loadConfig", e)
        }
    }

    /**
     * Returns at once; the download, diff and insert all run on the IO dispatcher.
     */
    private fun loadCategories(version: Int) = mainViewModel.run {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val start_time = System.currentTimeMillis()
                val categoryResponses = ImageApi.getClient().create(ImageApiService::class.java).fetchCategories().execute().body()
                if (categoryResponses == null) {
                    logError("loadCategories - categoryResponses is null")
                    return@launch
                }
                logDebug("loadCategories - size: $categoryResponses")
                wallpaperRepository.run {
                    // Existing categories are indexed by id so each remote entry can be matched by
                    // its key.
                    val currentWallpapers = database.categoryDao().getAll().associateBy { it.id }.toMap()
                    val savedWallpapers = mutableListOf<CurrentWallpaper>()
                    categoryResponses.forEach {
                        if (currentWallpapers.containsKey(it.key)) {
                            currentWallpapers[it.key]?.let { currentWallpaper ->
                                val condition = !(it.version == currentWallpaper.version &&
                                        it.name == currentWallpaper.name &&
                                        it.url == currentWallpaper.url)
                                // A known category is rewritten only when version, name or url
                                // differ; a thumbnail change alone is not compared. The second
                                // field is the key's hashCode.
                                if (condition) savedWallpapers.add(
                                    CurrentWallpaper(
                                        it.key,
                                        it.key.hashCode(),
                                        it.url,
                                        it.name,
                                        it.thumbnail,
                                        it.version
                                    )
                                )
                            }
                        } else {
                            savedWallpapers.add(
                                CurrentWallpaper(
                                    it.key,
                                    it.key.hashCode(),
                                    it.url,
                                    it.name,
                                    it.thumbnail,
                                    it.version
                                )
                            )
                        }
                    }
                    wallpaperRepository.insertCategories(savedWallpapers)
                }
                // The version is saved only after the insert, so a failure above keeps the old
                // version and a later config load fetches categories again.
                preferences.prefs.edit {
                    putInt("key_category_version", version)
                }
                val end_time = System.currentTimeMillis()
                logDebug("updateCategories - time: ${end_time - start_time}")
            } catch (e: Exception) {
                logError("loadCategories", e)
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

private inline fun logError(msg: String) {
    Log.e(callerTag(), msg)
}

private inline fun logError(msg: String, e: Exception) {
    Log.e(callerTag(), msg, e)
}
