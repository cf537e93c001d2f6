package storage

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import wallpaper.seed.WallpaperImage

@Dao
abstract class ImageDao {

    /**
     * Blocking read of every row, with no ORDER BY, so the order is whatever SQLite returns; the
     * tests call it only inside bg.
     */
    @get:Query("SELECT * FROM Image")
    abstract val all: List<WallpaperImage>

    @Query("SELECT * FROM Image")
    abstract fun getAllImages(): LiveData<List<WallpaperImage>>

    /**
     * Matches the local ind and emits null while no row has that key.
     */
    @Query("SELECT * FROM Image WHERE ind = :id")
    abstract fun findLiveById(id: Long): LiveData<WallpaperImage>

    @Query("SELECT * FROM Image WHERE is_favourite = 1 ORDER BY favourite_time DESC")
    abstract fun getFavoriteImages(): LiveData<List<WallpaperImage>>

    @Query("SELECT * FROM Image WHERE is_downloaded = 1 ORDER BY downloaded_time DESC")
    abstract fun getDownloadedImages(): LiveData<List<WallpaperImage>>

    /**
     * Newest first; with time 1000, rows dated 900 and 1000 are listed and one dated 1500 stays
     * out until a later time is passed.
     */
    @Query("SELECT * FROM Image WHERE date_added <= :time ORDER BY date_added DESC")
    abstract fun getSortedImages(time: Long): LiveData<List<WallpaperImage>>

    @Query("SELECT * FROM Image WHERE category_id = :categoryId AND date_added <= :time ORDER BY date_added DESC")
    abstract fun getSortedImagesByCategory(categoryId: String, time: Long): LiveData<List<WallpaperImage>>

    /**
     * Oldest first, one page at a time: offset 20 and limit 10 return the 21st to 30th rows that
     * pass the time filter.
     */
    @Query("SELECT * FROM Image WHERE date_added <= :time ORDER BY date_added ASC LIMIT :limit OFFSET :offset")
    abstract fun getPagedImages(time: Long, offset: Int, limit: Int): LiveData<List<WallpaperImage>>

    @Query("SELECT * FROM Image WHERE category_id = :categoryId AND date_added <= :time ORDER BY date_added ASC LIMIT :limit OFFSET :offset")
    abstract fun getPagedImagesByCategory(categoryId: String, time: Long, offset: Int, limit: Int): LiveData<List<WallpaperImage>>

    /**
     * Pages like getPagedImages but in local key order; ImageRepository.loadImages reads pages
     * from this query and its category variant.
     */
    @Query("SELECT * FROM Image WHERE date_added <= :time ORDER BY ind LIMIT :limit OFFSET :offset")
    abstract fun getImages(time: Long, offset: Int, limit: Int): LiveData<List<WallpaperImage>>

    @Query("SELECT * FROM Image WHERE category_id = :categoryId AND date_added <= :time ORDER BY ind LIMIT :limit OFFSET :offset")
    abstract fun getImagesByCategory(categoryId: String, time: Long, offset: Int, limit: Int): LiveData<List<WallpaperImage>>

    @Query("SELECT COUNT(*) FROM Image WHERE date_added <= :time")
    abstract fun countImages(time: Long): LiveData<Int>

    @Query("SELECT COUNT(*) FROM Image WHERE category_id = :categoryId AND date_added <= :time")
    abstract fun countImagesByCategory(categoryId: String, time: Long): LiveData<Int>

    @Query("SELECT COUNT(*) FROM Image WHERE category_id = :categoryId")
    abstract fun countByCategory(categoryId: String): Int

    /** The count does not depend on the order, so the sort key is not part of the query. */
    fun countByCategory(categoryId: String, sortBy: Int): Int = countByCategory(categoryId)

    /** The image set or saved last. */
    @Query("SELECT * FROM Image WHERE is_downloaded = 1 ORDER BY downloaded_time DESC LIMIT 1")
    abstract fun getCurrentImage(): WallpaperImage?

    @Query("UPDATE Image SET video_name = :name WHERE ind = :id")
    abstract fun updateImageTime(id: Long, name: String)

    /**
     * Returns one matching row at random, or null when the category has none; the variant below
     * also skips rows dated after time.
     */
    @Query("SELECT * FROM Image WHERE category_id = :categoryId ORDER BY RANDOM() LIMIT 1")
    abstract fun findRandomByCategory(categoryId: String): WallpaperImage?

    @Query("SELECT * FROM Image WHERE category_id = :categoryId AND date_added <= :time ORDER BY RANDOM() LIMIT 1")
    abstract fun findRandomByCategoryAndTime(categoryId: String, time: Long): WallpaperImage?

    @Query("UPDATE Image SET is_favourite = :favorite, favourite_time = :time WHERE id = :imageId")
    abstract suspend fun setFavorite(imageId: String, favorite: Boolean, time: Long)

    /**
     * The two setDownloaded overloads differ only in the key: this one matches the local ind, the
     * next the server id, as setFavorite does.
     */
    @Query("UPDATE Image SET is_downloaded = :downloaded, downloaded_time = :time WHERE ind = :id")
    abstract fun setDownloaded(id: Long, downloaded: Boolean, time: Long)

    @Query("UPDATE Image SET is_downloaded = :downloaded, downloaded_time = :time WHERE id = :imageId")
    abstract fun setDownloaded(imageId: String, downloaded: Boolean, time: Long)

    /**
     * A null uri clears media_uri.
     */
    @Query("UPDATE Image SET media_uri = :uri WHERE ind = :id")
    abstract fun updateLocalUri(id: Long, uri: String?)

    @Query("DELETE FROM Image")
    abstract fun deleteAll()

    @Query("DELETE FROM Image WHERE is_favourite = 0")
    abstract fun deleteNonFavorites()

    @Insert
    abstract fun insert(images: List<WallpaperImage>)

    @Update
    abstract fun update(images: List<WallpaperImage>)

    @Delete
    abstract fun delete(images: List<WallpaperImage>)

    /**
     * Room wraps the body in one transaction, so observers see one change and a failure in any
     * step rolls back all three. Deleting first lets the same ind appear in both delete and insert
     * without the insert's conflict check firing.
     */
    @Transaction
    open fun replaceImages(insert: List<WallpaperImage>, update: List<WallpaperImage>, delete: List<WallpaperImage>) {
        delete(delete)
        update(update)
        insert(insert)
    }
}
