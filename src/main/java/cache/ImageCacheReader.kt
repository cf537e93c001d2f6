package cache

import android.content.Context
import java.io.IOException

/** Reads the bundled data: assets/<key>.json, or null when there is none. */
object ImageCacheReader {
    fun readCache(context: Context, key: String): String? = try {
        context.assets.open("$key.json").bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }
}
