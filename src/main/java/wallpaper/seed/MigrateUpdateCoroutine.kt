/*
 * Refreshes the image repository from cached JSON. It returns at once if
 * DatabaseSeedState.isInitializing is set, and otherwise holds that flag for the whole run. The
 * constructor flags pick which phases run. The category phase clears the old categories and
 * inserts the parsed ones. The image phase snapshots the current image rows, deletes all of them
 * or only the non-favourites, and rebuilds rows from each source's cache. Each rebuilt row carries
 * the user state of the snapshot row with the same imageId.
 */
package wallpaper.seed

import android.content.Context
import android.util.Log
import cache.ImageCacheReader
import com.google.gson.Gson
import java.lang.reflect.Type
import app.wallpaper.service.logDebug
import app.wallpaper.service.logError
import model.CategoryResponse
import model.ImageResponse
import sources.ImageSources
import logging.ErrorLogger

class MigrateUpdateCoroutine(
    private val appContext: Context,
    private val updateCategories: Boolean,
    private val updateImages: Boolean,
    private val resetImages: Boolean
) {

    fun execute() {
        logDebug("migrateUpdate")
        // When a run is already marked in progress, the method leaves before setting the flag or
        // touching the repository. The flag then stays owned by the running pass.
        if (DatabaseSeedState.isInitializing) {
            logError("migrateUpdate - isDatabaseInitializing")
            return
        }

        DatabaseSeedState.isInitializing = true
        val startTime = System.currentTimeMillis()
        val repository = ImageRepository.getInstance(appContext)

        if (updateCategories) {
            try {
                val cachedCategories = ImageCacheReader.readCache(appContext, "categories")
                val type: Type = CategoriesResponseType().getType()
                val categories = Gson().fromJson<List<CategoryResponse>>(cachedCategories, type) as List<CategoryResponse>
                val categoryList: MutableList<CurrentWallpaper> = ArrayList()
                for (category in categories) {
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
                // The old categories are cleared only after the cache has parsed. A missing or
                // malformed cache throws first and leaves the existing categories in place.
                repository.database.categoryDao().clearAll()
                repository.insertCategories(categoryList)
            } catch (e: Exception) {
                // The log tag carries the simple class name of the caller two frames up
                val errorClassName = Throwable().stackTrace[2].className
                ErrorLogger.log(
                    "WALL_nezuko4#",
                    if (errorClassName == null) "null" else errorClassName.substring(errorClassName.lastIndexOf(".") + 1),
                    "migrateUpdate - categories",
                    e
                )
            }
        }

        if (updateImages) {
            // The snapshot is read before any delete and outside the try block, so the user state
            // survives even a full reset.
            val images = repository.database.imageDao().all
            // Rows are keyed by imageId. If two rows share an id, the later one wins.
            val imageMap = images.associate { it.imageId to it }

            try {
                // resetImages true drops every row, and false keeps the favourites. In both cases
                // the rebuilt rows still take favourite and download state from the snapshot.
                if (resetImages) {
                    repository.database.imageDao().deleteAll()
                } else {
                    repository.database.imageDao().deleteNonFavorites()
                }

                val all: MutableList<WallpaperImage> = ArrayList()
                for ((key) in ImageSources.sources) {
                    val cachedImages = ImageCacheReader.readCache(appContext, key) ?: continue
                    val type: Type = MigrateImagesResponseType().getType()
                    for (imageResponse in Gson().fromJson<List<ImageResponse>>(cachedImages, type)) {
                        // Carry-over example: a snapshot row "x" with isFavorite true and
                        // favoriteTime 500 makes the new "x" row favourite with time 500. An id
                        // absent from the snapshot gets false, -1 and a null URI.
                        val existingImage = imageMap[imageResponse.imageId]
                        all.add(
                            WallpaperImage(
                                id = 0,
                                imageId = imageResponse.imageId,
                                url = imageResponse.url,
                                isActive = imageResponse.thumbnail,
                                title = imageResponse.title ?: "",
                                category = imageResponse.category,
                                duration = imageResponse.resolution,
                                isFavorite = existingImage?.isFavorite ?: false,
                                favoriteTime = existingImage?.favoriteTime ?: -1,
                                isDownloaded = existingImage?.isDownloaded ?: false,
                                downloadedTime = existingImage?.downloadedTime ?: -1,
                                localUri = existingImage?.localUri,
                                dateAdded = imageResponse.tag,
                                )
                        )
                    }
                }
                // A kept favourite that the bundled data holds again is replaced by its new row,
                // so each image stands once.
                val bundled = all.map { it.imageId }.toSet()
                // The third list is built from the snapshot, not the live table. With resetImages
                // those rows have already been deleted. Example: favourites A and B with only A in
                // the caches gives [A].
                repository.replaceImages(all, ArrayList(), images.filter { it.imageId in bundled })
                // Each source's value is stored only after replaceImages returns, so a failure
                // above leaves the stored values unchanged.
                for ((key, value) in ImageSources.sources) {
                    AppPreferences.getInstance(appContext).putInt(key, value)
                }
                val sizeMessage = "migrateUpdate - images size: ${all.size}"
                val sizeClassName = Throwable().stackTrace[2].className
                val sizeCaller =
                    if (sizeClassName == null) "null" else sizeClassName.substring(sizeClassName.lastIndexOf(".") + 1)
                Log.d("WALL_nezuko4#$sizeCaller", sizeMessage)

                // The current wallpaper is re-applied after the images are replaced, and only when
                // this phase gets this far without throwing.
                val currentWallpaper = repository.getCurrentWallpaper()
                if (currentWallpaper != null) {
                    repository.updateCurrentWallpaper(currentWallpaper)
                }
            } catch (e: Exception) {
                val errorClassName = Throwable().stackTrace[2].className
                ErrorLogger.log(
                    "WALL_nezuko4#",
                    if (errorClassName == null) "null" else errorClassName.substring(errorClassName.lastIndexOf(".") + 1),
                    "migrateUpdate - images",
                    e
                )
            }
        }

        // The flag is lowered even when both updateCategories and updateImages are false, since it
        // was raised unconditionally above.
        DatabaseSeedState.isInitializing = false
        val timeMessage = "migrateUpdate - time: ${System.currentTimeMillis() - startTime}"
        val endClassName = Throwable().stackTrace[2].className
        val endCaller =
            if (endClassName == null) "null" else endClassName.substring(endClassName.lastIndexOf(".") + 1)
        Log.d("WALL_nezuko4#$endCaller", timeMessage)
    }
}
