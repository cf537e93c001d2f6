/*
 * Syncs the local wallpaper table with per-env image lists and handles the image-time preference
 * and config loading. loadImages compares each env's remote version with the one stored in
 * preferences, takes that env's list from the JSON cache or the API, and diffs every entry against
 * all database rows by imageId. The resulting insert, update and delete lists go to replaceImages
 * in a single call, and only after that are the env versions saved.
 */
package app.wallpaper.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.wallpaper.alarm.checkWallpaperAlarm
import app.wallpaper.network.ImageApi
import app.wallpaper.network.ImageApiService
import app.wallpaper.service.logDebug
import app.wallpaper.service.logError
import cache.ImageCacheReader
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ImageResponse
import wallpaper.seed.DatabaseSeedState
import wallpaper.seed.WallpaperImage

class MainViewModel(application: Application) : BaseViewModel(application) {
    init {
        // Runs once per ViewModel instance, at construction.
        checkWallpaperAlarm(application)
    }

    fun loadConfig() {
        // Runs on the IO dispatcher in viewModelScope, so the job is cancelled when the ViewModel
        // is cleared.
        viewModelScope.launch(Dispatchers.IO) { LoadConfigJob(this@MainViewModel)() }
    }

    fun changeImageTime(newTime: Long) {
        val editor = preferences.prefs.edit()
        editor.putLong("key_image_time", newTime)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads through the same preferences already see newTime.
        editor.apply()

        // Runs on the caller's thread; database errors are logged and swallowed, and the new
        // preference value stays in place.
        try {
            val currentImage = wallpaperRepository.database.imageDao().getCurrentImage()
            // With no current image, only the preference changes.
            currentImage?.let { image ->
                wallpaperRepository.database.imageDao().updateImageTime(image.id, image.title)
                wallpaperRepository.getCurrentWallpaper()?.let { current ->
                    wallpaperRepository.updateCurrentWallpaper(current)
                }
            }
        } catch (e: Exception) {
            val tag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
            Log.e("WALL_nezuko4#$tag", "changeImageTime", e)
        }
    }

    /**
     * envs maps each content env to its remote version. When DatabaseSeedState.isInitializing is set, this
     * returns before touching the database or stored versions.
     */
    suspend fun loadImages(envs: HashMap<String, Int>) {
        if (DatabaseSeedState.isInitializing) {
            val funcName = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
            Log.e("WALL_nezuko4#$funcName", "loadImages - isDatabaseInitializing")
            return
        }

        try {
            val start = System.currentTimeMillis()
            val context = getApplication<Application>()

            // Log tag is built from the calling class name
            val contentVersionTag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
            Log.d("WALL_nezuko4#$contentVersionTag", "loadImages - contentVersion: $envs")

            // Keyed by imageId and mutable: each matched entry is removed, so what is left afterwards
            // appeared in no response.
            val existingImages = wallpaperRepository.database.imageDao().all.associateBy { it.imageId }.toMutableMap()

            val insert = mutableListOf<WallpaperImage>()
            val update = mutableListOf<WallpaperImage>()
            val delete = mutableListOf<WallpaperImage>()

            // One existingImages map is shared by all envs, so a row matched by any env's list is
            // kept.
            envs.forEach { (env, version) ->
                val localVersion = preferences.getInt(env)
                logDebug("loadImages - localVersion: $localVersion")

                // Local content is up to date: read the cached JSON instead of fetching it
                val responses: List<ImageResponse>? = if (version <= localVersion) {
                    // For example, remote version 7 with stored 7 or 8 reads the cache; remote 7
                    // with stored 6 fetches from the API.
                    val cache = ImageCacheReader.readCache(context, env)
                    Gson().fromJson<List<ImageResponse>>(cache, ImageListTypeToken().type)
                } else {
                    // Retrofit's execute() blocks the thread; body() is null for an unsuccessful
                    // HTTP response, and network failures throw into the outer catch.
                    ImageApi.getClient().create(ImageApiService::class.java).load(env).execute()
                        .body()
                }
                if (responses == null) {
                    logError("loadImages - imageResponse is null")
                    // forEach is inline, so this return leaves loadImages itself: one null list
                    // aborts the whole refresh, nothing reaches the database and no env version is
                    // stored, even for envs already processed.
                    return
                }

                for (response in responses) {
                    val image = WallpaperImage(
                        0,
                        response.imageId,
                        response.url,
                        response.thumbnail,
                        response.title ?: "",
                        response.category,
                        response.resolution,
                        false,
                        -1L,
                        false,
                        -1L,
                        null,
                        response.tag,
                    )

                    // A known imageId is updated only when url or category differs. In both cases it is
                    // removed from existingImages so it cannot be deleted.
                    if (existingImages.containsKey(image.imageId)) {
                        // Only url and category are compared and copied; other response fields
                        // such as title or tag are not applied to an existing row.
                        existingImages[image.imageId]?.let { existing ->
                            if (image.url != existing.url || image.category != existing.category) {
                                update.add(existing.copy(url = image.url, category = image.category))
                            }
                        }
                        existingImages.remove(image.imageId)
                    } else {
                        insert.add(image)
                    }
                }
            }

            // Rows that no response matched are deleted only when neither downloaded nor favorite,
            // so rows with either flag stay.
            for (image in existingImages.values) {
                if (!image.isDownloaded && !image.isFavorite) {
                    delete.add(image)
                }
            }

            val sizeTag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
            Log.d(
                "WALL_nezuko4#$sizeTag",
                "loadImages - insert size: ${insert.size} - update size: ${update.size} - delete size: ${delete.size}"
            )

            wallpaperRepository.replaceImages(insert, update, delete)

            // Reached only after replaceImages returns; if anything above throws, the old versions
            // remain and the next call reprocesses every env.
            for ((env, version) in envs) {
                preferences.putInt(env, version)
            }

            val elapsed = System.currentTimeMillis() - start
            val timeTag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
            Log.d("WALL_nezuko4#$timeTag", "loadImages - time: $elapsed")
        } catch (e: Exception) {
            val funcName = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
            Log.d("WALL_nezuko4#$funcName", "loadImages - $e")
        }
    }
}
