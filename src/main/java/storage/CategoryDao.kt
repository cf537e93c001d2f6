package storage

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import wallpaper.seed.CurrentWallpaper

@Dao
interface CategoryDao {
    @Query("SELECT * FROM Category WHERE is_active = 1")
    fun getAllLive(): LiveData<List<CurrentWallpaper>>

    @Query("SELECT * FROM Category")
    fun getAll(): List<CurrentWallpaper>

    /**
     * The category of one of the type's enabled auto wallpaper choices, picked at random: a type 3
     * choice is a category id, a type 1 or 2 choice an image id whose category it takes.
     */
    @Query(
        "SELECT Category.* FROM Listing LEFT JOIN Image ON Listing.type != 3 AND Image.id = Listing.image_id " +
            "JOIN Category ON Category.id = CASE WHEN Listing.type = 3 THEN Listing.image_id ELSE Image.category_id END " +
            "WHERE Listing.type = :type AND Listing.enabled = 1 ORDER BY RANDOM() LIMIT 1"
    )
    fun getByInd(type: Int): CurrentWallpaper?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(categories: List<CurrentWallpaper>)

    @Query("DELETE FROM Category")
    fun clearAll()
}
