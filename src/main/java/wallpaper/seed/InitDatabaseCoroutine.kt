/*
 * Loads cached JSON into the image repository: categories first, then the images of every key in
 * ImageSources.sources. Each phase runs in its own try block, so a failure in the category phase
 * is logged through ErrorLogger and the image phase still runs. DatabaseSeedState.isInitializing
 * is raised before the work and lowered after both phases, and the total time is logged. The run
 * does not check that flag before it starts.
 */
package wallpaper.seed

import android.content.Context
import android.util.Log
import cache.ImageCacheReader
import com.google.gson.Gson
import java.lang.reflect.Type
import model.CategoryResponse
import model.ImageResponse
import sources.ImageSources
import logging.ErrorLogger

class InitDatabaseCoroutine(private val appContext: Context) {

    fun execute() {
        // The log tag carries the simple class name of the caller two frames up
        val startClassName = Throwable().stackTrace[2].className
        val startCaller =
            if (startClassName == null) "null" else startClassName.substring(startClassName.lastIndexOf(".") + 1)
        Log.d("WALL_nezuko4#$startCaller", "initDatabase")
        // The flag is raised before any repository call, and it stays raised until both phases
        // have finished or logged their exceptions.
        DatabaseSeedState.isInitializing = true
        val startTime = System.currentTimeMillis()
        val repository = ImageRepository.getInstance(appContext)

        try {
            val cachedCategories = ImageCacheReader.readCache(appContext, "categories")
            val type: Type = CategoriesResponseType().getType()
            // If the category cache is missing, fromJson returns null and the cast to a non-null
            // list throws. The catch below then logs the error, and no categories are inserted.
            val categories = Gson().fromJson<List<CategoryResponse>>(cachedCategories, type) as List<CategoryResponse>
            val categoryList: MutableList<CurrentWallpaper> = ArrayList()
            for (category in categories) {
                // The second field is the key's String.hashCode, so the same key always gives
                // the same value; "a" gives 97.
                categoryList.add(
                    CurrentWallpaper(
                        category.key,
                        category.key.hashCode(),
                        category.url,
                        category.name,
                        category.thumbnail,
                        category.version
                    )
                )
            }
            repository.insertCategories(categoryList)
        } catch (e: Exception) {
            val errorClassName = Throwable().stackTrace[2].className
            ErrorLogger.log(
                "WALL_nezuko4#",
                if (errorClassName == null) "null" else errorClassName.substring(errorClassName.lastIndexOf(".") + 1),
                "initDatabase - categories",
                e
            )
        }

        try {
            val all: MutableList<WallpaperImage> = ArrayList()
            for ((key) in ImageSources.sources) {
                // A source with no cached data is skipped rather than failing the phase. All other
                // sources are still collected.
                val cachedImages = ImageCacheReader.readCache(appContext, key) ?: continue
                val type: Type = ImagesResponseType().getType()
                for (imageResponse in Gson().fromJson<List<ImageResponse>>(cachedImages, type)) {
                    // A fresh seed has no user state. Favourite and download flags start false,
                    // times start at -1, the local URI is null, and a missing title becomes an
                    // empty string.
                    all.add(
                        WallpaperImage(
                            id = 0,
                            imageId = imageResponse.imageId,
                            url = imageResponse.url,
                            isActive = imageResponse.thumbnail,
                            title = imageResponse.title ?: "",
                            category = imageResponse.category,
                            duration = imageResponse.resolution,
                            isFavorite = false,
                            favoriteTime = -1,
                            isDownloaded = false,
                            downloadedTime = -1,
                            localUri = null,
                            dateAdded = imageResponse.tag
                        )
                    )
                }
            }
            // This call comes only after every source has been parsed. A malformed cache for any
            // key throws before this point, so no images are written on that run.
            repository.replaceImages(all, ArrayList(), ArrayList())
            // Each source's value is stored under its own key only after replaceImages returns, so
            // getInt(key) then gives that value instead of -1.
            for ((key, value) in ImageSources.sources) {
                AppPreferences.getInstance(appContext).putInt(key, value)
            }
            val sizeMessage = "initDatabase - images size: ${all.size}"
            val sizeClassName = Throwable().stackTrace[2].className
            val sizeCaller =
                if (sizeClassName == null) "null" else sizeClassName.substring(sizeClassName.lastIndexOf(".") + 1)
            Log.d("WALL_nezuko4#$sizeCaller", sizeMessage)

            // The current wallpaper is re-applied only when the image phase succeeds, because a
            // throw above skips straight to the catch.
            val currentWallpaper = repository.getCurrentWallpaper()
            if (currentWallpaper != null) {
                repository.updateCurrentWallpaper(currentWallpaper)
            }
        } catch (e: Exception) {
            val errorClassName = Throwable().stackTrace[2].className
            ErrorLogger.log(
                "WALL_nezuko4#",
                if (errorClassName == null) "null" else errorClassName.substring(errorClassName.lastIndexOf(".") + 1),
                "initDatabase - images",
                e
            )
        }

        DatabaseSeedState.isInitializing = false
        // The elapsed time is in milliseconds and covers both phases, including any that failed.
        val timeMessage = "initDatabase - time: ${System.currentTimeMillis() - startTime}"
        val endClassName = Throwable().stackTrace[2].className
        val endCaller =
            if (endClassName == null) "null" else endClassName.substring(endClassName.lastIndexOf(".") + 1)
        Log.d("WALL_nezuko4#$endCaller", timeMessage)
    }
}
