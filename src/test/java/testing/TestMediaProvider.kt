/*
 * Imitates the media store for tests. insert records a display name and a target file under the
 * cache's media folder and returns a content URI with a new id. openFile opens that file in the
 * requested mode, and query reports the row by id. Rows live only in memory; ids start at 1 and
 * are not reused after delete.
 */
package testing

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * A media store for tests: rows keep a display name and a file whose path is their _data; while
 * full, an insert gives no row.
 */
class TestMediaProvider : ContentProvider() {
    /**
     * Maps row id to display name and backing file; the file is cacheDir/media/ plus RELATIVE_PATH
     * plus the name, joined as is, so RELATIVE_PATH needs its own trailing slash.
     */
    private val rows = HashMap<Long, Pair<String, File>>()
    private var nextId = 1L
    var full = false

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (full) return null
        val id = nextId++
        val name = values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        rows[id] = name to File(context!!.cacheDir, "media/" + values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + name)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME)).apply {
            // The _data column reports /storage/emulated/0/ plus the file name, not the real cache
            // path; an unknown id gives an empty cursor.
            rows[ContentUris.parseId(uri)]?.let { addRow(arrayOf("/storage/emulated/0/" + it.second.name, it.first)) }
        }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Parent directories are created before opening; an unknown id throws from getValue.
        val file = rows.getValue(ContentUris.parseId(uri)).second.apply { parentFile!!.mkdirs() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    fun file(id: Long) = rows.getValue(id).second

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = if (rows.remove(ContentUris.parseId(uri)) != null) 1 else 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
