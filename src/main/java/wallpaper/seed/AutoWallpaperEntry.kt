package wallpaper.seed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** An image chosen for the auto wallpaper; type 1 favourites, 2 downloads, 3 categories. */
@Entity(tableName = "Listing")
data class AutoWallpaperEntry(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val type: Int,
    @ColumnInfo(name = "image_id") val imageId: String,
    val enabled: Boolean = true
)
