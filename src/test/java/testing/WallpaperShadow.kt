package testing

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import android.graphics.Rect
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.InputStream

/**
 * Keeps what is set as each wallpaper. Robolectric 4.18.1's own WallpaperManager shadow names a
 * class that SDK 35 lacks, so tests that set wallpapers use this one.
 */
@Implements(WallpaperManager::class)
class WallpaperShadow {
    @Implementation
    protected fun setStream(stream: InputStream, visibleCropHint: Rect?, allowBackup: Boolean, which: Int): Int {
        val bytes = stream.readBytes()
        for (flag in intArrayOf(WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK)) {
            if (which and flag != 0) wallpapers[flag] = bytes
        }
        return 1
    }

    companion object {
        val wallpapers = HashMap<Int, ByteArray>()

        /** The size of the image set as the given wallpaper, or null. */
        fun size(which: Int): Pair<Int, Int>? = wallpapers[which]?.let {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(it, 0, it.size, options)
            options.outWidth to options.outHeight
        }
    }
}
