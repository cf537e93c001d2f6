package wallpaper.seed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A category row; ind is the key's hash. */
@Entity(tableName = "Category")
data class CurrentWallpaper(
    @PrimaryKey val id: String,
    val ind: Int,
    val url: String,
    val name: String,
    val thumbnail: String,
    val version: Int,
    @ColumnInfo(name = "is_active") val isActive: Boolean = true
)
