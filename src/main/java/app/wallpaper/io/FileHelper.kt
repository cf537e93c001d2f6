package app.wallpaper.io

import java.io.File

object FileHelper {
    /** Deletes the file, or the folder with all it holds. */
    fun remove(file: File) = file.deleteRecursively()
}
