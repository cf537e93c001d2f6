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

    @Query("SELECT * FROM Category WHERE ind = :ind")
    fun getByInd(ind: Int): CurrentWallpaper?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(categories: List<CurrentWallpaper>)

    @Query("DELETE FROM Category")
    fun clearAll()
}
