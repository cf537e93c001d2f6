package wallpaper.seed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One image or video row. id is the local key; imageId is the server's id. The columns are the
 * ones that the migrations give the Image table.
 */
@Entity(tableName = "Image")
data class WallpaperImage(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "ind") val id: Long,
    @ColumnInfo(name = "id") val imageId: String,
    @ColumnInfo(name = "path") val url: String,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "video_name") val title: String,
    @ColumnInfo(name = "category_id") val category: String,
    @ColumnInfo(name = "duration") val duration: Int,
    @ColumnInfo(name = "is_favourite") val isFavorite: Boolean,
    @ColumnInfo(name = "favourite_time") val favoriteTime: Long,
    @ColumnInfo(name = "is_downloaded") val isDownloaded: Boolean,
    @ColumnInfo(name = "downloaded_time") val downloadedTime: Long,
    @ColumnInfo(name = "media_uri") val localUri: String?,
    @ColumnInfo(name = "date_added") val dateAdded: Long
) : Serializable
