package app.wallpaper.viewmodel

import android.app.Application
import android.util.Log
import app.wallpaper.alarm.checkWallpaperAlarm
import app.wallpaper.api.ImageApi
import app.wallpaper.api.ImageApiHolder
import app.wallpaper.cache.ImageCacheReader
import app.wallpaper.service.ImageResponse
import app.wallpaper.util.werror
import app.wallpaper.util.winfo
import com.google.gson.Gson
import wallpaper.seed.DebugConfig
import wallpaper.seed.WallpaperImage

/**
 * Creating this view model also runs the wallpaper alarm check, once per instance.
 */
class MainViewModel(application: Application) : BaseViewModel(application) {
    init {
        application.checkWallpaperAlarm()
    }

    /**
     * Stores the new time with apply(), so the write finishes in the background. A database or
     * repository failure is only logged, and the preference stays changed.
     */
    fun changeImageTime(newTime: Long) {
        val editor = preferences.sharedPreferences.edit()
        editor.putLong("key_image_time", newTime)
        editor.apply()

        try {
            val currentImage = wallpaperRepository.database.imageDao().getCurrentImage()
            currentImage?.let { image ->
                wallpaperRepository.database.imageDao().updateImageTime(image.id, image.name)
                wallpaperRepository.getCurrentWallpaper()?.let { current ->
                    wallpaperRepository.updateCurrentWallpaper(current)
                }
            }
        } catch (e: Exception) {
            // The log tag is the class name two frames up the stack, or "null" if there is none.
            val tag = Throwable().stackTrace[2].className?.substringAfterLast(".") ?: "null"
            Log.e("WALL_nezuko4#$tag", "changeImageTime", e)
        }
    }

    /**
     * envs maps each content env to its remote version. When DebugConfig.enabled is set, this
     * returns before touching the database or stored versions.
     */
    suspend fun loadImages(envs: HashMap<String, Int>) {
        if (DebugConfig.enabled) {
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

            // Keyed by id and mutable: each matched entry is removed, so what is left afterwards
            // appeared in no response.
            val existingImages = wallpaperRepository.database.imageDao().getAllImages().associateBy { it.id }.toMutableMap()

            val insert = mutableListOf<WallpaperImage>()
            val update = mutableListOf<WallpaperImage>()
            val delete = mutableListOf<WallpaperImage>()

            envs.forEach { (env, version) ->
                val localVersion = preferences.lastContentVersion(env)
                winfo("loadImages - localVersion: $localVersion")

                // Local content is up to date: read the cached JSON instead of fetching it
                val responses: List<ImageResponse>? = if (version <= localVersion) {
                    val cache = ImageCacheReader.read(context, env)
                    Gson().fromJson<List<ImageResponse>>(cache, ImageListTypeToken().type)
                } else {
                    ImageApiHolder.init()
                    ImageApiHolder.apiService.create(ImageApi::class.java).load(env).execute()
                        .body()
                }
                // forEach is inline, so this return leaves loadImages. Nothing is written to the
                // database and no env version is saved.
                if (responses == null) {
                    werror("loadImages - imageResponse is null")
                    return
                }

                for (response in responses) {
                    val image = WallpaperImage(
                        0,
                        response.title,
                        response.thumb,
                        response.medium,
                        response.type ?: "",
                        response.live,
                        response.like,
                        false,
                        -1L,
                        false,
                        -1L,
                        null,
                        response.category,
                    )

                    // A known id is updated only when url or live differs. In both cases it is
                    // removed from existingImages so it cannot be deleted.
                    if (existingImages.containsKey(image.id)) {
                        existingImages[image.id]?.let { existing ->
                            if (image.url != existing.url || image.live != existing.live) {
                                update.add(image)
                            }
                        }
                        existingImages.remove(image.id)
                    } else {
                        insert.add(image)
                    }
                }
            }

            // Stored images missing from every response are deleted, unless they are downloaded or
            // favorites.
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

            wallpaperRepository.processDatabaseUpdates(insert, update, delete)

            // Versions are saved only after the database updates succeed. If anything throws
            // earlier, the catch skips this, and the next call fetches again.
            for ((env, version) in envs) {
                preferences.setLastContentVersion(env, version)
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
