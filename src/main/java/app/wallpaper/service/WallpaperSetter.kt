/*
 * Downloads an image with Glide, crops it to the given bounds widened to the left and right,
 * scales it to the output height, encodes it as JPEG and hands the bytes to WallpaperManager. The
 * single function blocks the calling thread while Glide loads. It returns false for a crop with no
 * area or when any step throws, and true when every step completes without throwing.
 */
package app.wallpaper.service

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import com.bumptech.glide.Glide
import logging.ErrorLogger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.min

fun setCroppedWallpaper(
    context: Context,
    url: String,
    cropBound: RectF,
    outWidth: Int,
    outHeight: Int,
    whichWallpaper: Int
): Boolean {
    // Stays false unless the try block runs to its end; the catch branch leaves it false.
    var result = false
    val startTime = System.currentTimeMillis()
    try {
        // RectF width is right minus left, so an inverted or empty crop lands in the else branch.
        if (!(cropBound.width() <= 0 || cropBound.height() <= 0)) {
            logDebug(
                "setWallpaper - cropBound: $cropBound - outWidth: $outWidth - " +
                    "outHeight: $outHeight - whichWallpaper: $whichWallpaper"
            )
            val request = Glide.with(context)
                .asBitmap()
                .load(url)
                .submit()
            // get() blocks until Glide delivers the full-size bitmap, and a load failure throws
            // into the catch below.
            val bitmap = request.get()
            val trueCrop = Rect()
            // roundOut floors left and top and ceils right and bottom, so the integer rect covers
            // the whole float crop.
            cropBound.roundOut(trueCrop)

            // add offsets to screen cuts
            val additionalOffset = 0.20000005f * outWidth *
                (cropBound.height() / outHeight) / 2
            // Example: outWidth 1080, crop height 2000 and outHeight 2400 give 0.2 * 1080 * (2000
            // / 2400) / 2 = 90 pixels added on each side, clamped to 0 and to the bitmap width;
            // top and bottom are not widened.
            trueCrop.left = max(trueCrop.left - additionalOffset.toInt(), 0)
            trueCrop.right = min(trueCrop.right + additionalOffset.toInt(), bitmap.width)

            // Top and bottom are never clamped, so they must already lie inside the bitmap or
            // createBitmap throws.
            logDebug(
                "setWallpaper - roundedTrueCrop: $trueCrop " +
                    "- width: ${bitmap.width} " +
                    "- height: ${bitmap.height}"
            )
            // crop to correct dimension
            val croppedBitmap = Bitmap.createBitmap(
                bitmap,
                trueCrop.left,
                trueCrop.top,
                trueCrop.width(),
                trueCrop.height(),
                null,
                true
            )
            // scale cropped bitmap to the output height
            val resultBitmap = Bitmap.createScaledBitmap(
                croppedBitmap, trueCrop.width() * outHeight / trueCrop.height(), outHeight, true
            )
            // The scaled width keeps the crop's aspect ratio: a 1440x2000 crop at outHeight 2400
            // becomes 1440 * 2400 / 2000 = 1728 wide, with integer division truncating.
            logDebug(
                "setWallpaper - result - width: ${resultBitmap.width} " +
                    "- height: ${resultBitmap.height}"
            )
            // 2048 is only the starting capacity; the buffer grows as JPEG data is written.
            val baos = ByteArrayOutputStream(2048)
            if (resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)) {
                val bitmapData = baos.toByteArray()
                val bis = ByteArrayInputStream(bitmapData)
                // The four-argument overload needs API 24; it passes no visible crop hint and
                // allows backup. Older devices take the plain call, which ignores whichWallpaper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    WallpaperManager.getInstance(context).setStream(bis, null, true, whichWallpaper)
                } else {
                    WallpaperManager.getInstance(context).setStream(bis)
                }
            }
            result = true
        } else {
            logError("setWallpaper - crop has bad values for full size image")
            // Returning here skips the timing log below.
            return false
        }
    } catch (e: Exception) {
        // Glide load errors and setStream I/O errors both end here.
        ErrorLogger.log("WALL_tidepool4#", getCallerTag(), "setWallpaper", e)
    }
    logDebug("setWallpaper - done - time: ${(System.currentTimeMillis() - startTime)}")
    return result
}
