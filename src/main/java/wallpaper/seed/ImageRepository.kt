/*
 * A process-wide singleton that getInstance builds from the application context, opening the
 * shared AppDatabase on first use. Reads and writes go straight to the DAOs; the time-filtered
 * image queries take clock.currentTime() so rows dated later stay hidden, while the download
 * stamps read the system clock directly.
 */
package wallpaper.seed

import android.content.Context
import androidx.lifecycle.LiveData
import com.lanberia.app.wallpaper.db.AppDatabase

/** The app's one way to the database, with the preferences and the clock the queries filter by. */
class ImageRepository private constructor(context: Context) {

    /** Opened at once, so that a new database is seeded before anything else reads it. */
    val database: AppDatabase = AppDatabase.instance ?: synchronized(AppDatabase) {
        // Checked again inside the lock so that two threads racing past the first null check build
        // only one database.
        AppDatabase.instance ?: AppDatabase.build(context).also {
            AppDatabase.instance = it
            it.openHelper.writableDatabase
        }
    }

    val preferences = AppPreferences.getInstance(context)

    val clock = Clock()

    class Clock {
        fun currentTime(): Long = System.currentTimeMillis()
    }

    /**
     * An empty categoryId means every category. The time is read once here, so a LiveData kept by
     * the caller keeps that cut-off, and rows dated after it appear only after a new call.
     */
    fun loadImages(categoryId: String, offset: Int, limit: Int): LiveData<List<WallpaperImage>> =
        if (categoryId.isEmpty()) {
            database.imageDao().getImages(clock.currentTime(), offset, limit)
        } else {
            database.imageDao().getImagesByCategory(categoryId, clock.currentTime(), offset, limit)
        }

    fun insertCategories(categories: List<CurrentWallpaper>) = database.categoryDao().insert(categories)

    fun replaceImages(insert: List<WallpaperImage>, update: List<WallpaperImage>, delete: List<WallpaperImage>) =
        database.imageDao().replaceImages(insert, update, delete)

    /**
     * Both overloads stamp downloaded_time with the current time, also when downloaded is false.
     */
    fun setDownloaded(id: Long, downloaded: Boolean) =
        database.imageDao().setDownloaded(id, downloaded, System.currentTimeMillis())

    fun setDownloaded(imageId: String, downloaded: Boolean) =
        database.imageDao().setDownloaded(imageId, downloaded, System.currentTimeMillis())

    fun updateLocalUri(id: Long, uri: String?) = database.imageDao().updateLocalUri(id, uri)

    /** The first active category. */
    fun getCurrentWallpaper(): CurrentWallpaper? = database.categoryDao().getAll().firstOrNull { it.isActive }

    fun updateCurrentWallpaper(current: CurrentWallpaper) = database.categoryDao().insert(listOf(current))

    companion object {
        @Volatile
        private var instance: ImageRepository? = null

        fun getInstance(context: Context): ImageRepository = instance ?: synchronized(this) {
            // Keeping the application context means the singleton never holds an Activity.
            instance ?: ImageRepository(context.applicationContext).also { instance = it }
        }
    }
}
