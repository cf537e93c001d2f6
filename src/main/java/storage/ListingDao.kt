/*
 * Reads and writes Listing rows of auto wallpaper choices: getByType returns only the enabled rows
 * of one type, and setEnabled switches a matching row back on.
 */
package storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import wallpaper.seed.AutoWallpaperEntry

@Dao
interface ListingDao {
    @Query("SELECT * FROM Listing WHERE type = :type AND enabled = 1")
    fun getByType(type: Int): List<AutoWallpaperEntry>

    @Query("UPDATE Listing SET enabled = 1 WHERE type = :type AND image_id = :imageId")
    fun setEnabled(type: Int, imageId: String)

    @Insert
    fun insert(entry: AutoWallpaperEntry)
}
