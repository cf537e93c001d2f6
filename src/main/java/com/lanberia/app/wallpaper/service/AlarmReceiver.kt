/*
 * Handles broadcasts that either re-check the wallpaper alarm after a boot or an app update, or
 * apply a random stored image as the wallpaper. On the alarm action, onReceive moves the work to a
 * background coroutine and holds the broadcast open with goAsync until setWallpaper ends.
 * setWallpaper reads the changer switch and type from preferences, finds a category by its ind and
 * picks a random image from it. It then loads the image through Glide, scales and crops it to the
 * screen, and writes it to both the home and the lock screen. Each chosen image is then appended
 * with a timestamp to log.txt in the app's files directory.
 */
package com.lanberia.app.wallpaper.service

import app.wallpaper.alarm.checkWallpaperAlarm
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.view.WindowManager
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.wallpaper.service.logDebug
import wallpaper.seed.AppPreferences
import wallpaper.seed.ImageRepository
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val method = "onReceive"

        val msg = "$method - intent : $intent"
        // The log tag ends with the simple name of the calling class
        val className = Throwable().stackTrace[2].className
        Log.d(
            "WALL_nezuko4#" + (if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)),
            msg
        )

        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
                // A boot and an update of this package both lead to the same alarm check.
                checkWallpaperAlarm(context)
            }
            "com.lanberia.app.wallpaper.nezuko.ALARM" -> {
                // This work runs off the main thread because the Glide get() below blocks;
                // goAsync keeps the broadcast, and so the process, alive until it ends.
                val pendingResult = goAsync()
                GlobalScope.launch(Dispatchers.Default) {
                    // The finally block calls finish even if setWallpaper throws, so the held
                    // broadcast is always released.
                    try { setWallpaper(context) } finally { pendingResult.finish() }
                }
            }
        }
    }

    private fun setWallpaper(context: Context) {
        val method = "setWallpaper"
        val thread = Thread.currentThread()

        logDebug("$method - thread: $thread")

        val p = AppPreferences.getInstance(context)
        val imageRepository = ImageRepository.getInstance(context)

        // With the changer off, nothing is set and nothing is written to the log file.
        if (p.isAutoWallpaperChanger) {
            val image = imageRepository.let {
                // Types 1 and 2 take any random image from the category with that ind, and type 3
                // also passes the stored imageTime. Any other type, a missing category or no
                // matching image gives null, and then nothing happens.
                when (p.autoWallpaperType) {
                    1 -> {
                        it.database.categoryDao().getByInd(1)?.let { category ->
                            it.database.imageDao().findRandomByCategory(category.id)
                        }
                    }
                    2 -> {
                        it.database.categoryDao().getByInd(2)?.let { category ->
                            it.database.imageDao().findRandomByCategory(category.id)
                        }
                    }
                    3 -> {
                        it.database.categoryDao().getByInd(3)?.let { category ->
                            it.database.imageDao().findRandomByCategoryAndTime(
                                category.id, it.preferences.imageTime
                            )
                        }
                    }
                    else -> null
                }
            }
            if (image != null) {
                logDebug("$method - image: $image")

                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // From API 30 the size comes from the current window bounds; before that it is the
                // display's real size, which includes the system bars.
                val screenSize = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Point(
                            windowManager.currentWindowMetrics.bounds.width(),
                            windowManager.currentWindowMetrics.bounds.height()
                        )
                    } else {
                        Point().also { windowManager.defaultDisplay.getRealSize(it) }
                    }
                } catch (e: Exception) {
                    val className = Throwable().stackTrace[2].className
                    Log.e(
                        "WALL_nezuko4#" + (if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)),
                        "getScreenSize",
                        e
                    )
                    e.printStackTrace()
                    // A 0 by 0 size makes outHeight 0, so createScaledBitmap below throws. That
                    // exception is caught and logged, and no wallpaper is set.
                    Point()
                } catch (r: Error) {
                    val msg = "getScreenSize1 - $r"
                    val className = Throwable().stackTrace[2].className
                    Log.e(
                        "WALL_nezuko4#" + (if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)),
                        msg
                    )
                    Point()
                }
                val url = image.url
                val outWidth = screenSize.x
                val outHeight = screenSize.y
                val time = System.currentTimeMillis()

                run wallpaper@{
                    try {
                        // Both the home and the lock screen are set.
                        val whichWallpaper = WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK

                        logDebug("$method - outWidth: $outWidth - outHeight: $outHeight - whichWallpaper: $whichWallpaper")

                        val target = Glide.with(context).asBitmap().load(url).submit()
                        // get blocks until Glide has loaded the image or failed. A null result
                        // leaves the run block, which skips the clear and the timing log, though
                        // the log file entry below is still written.
                        val bitmap = target.get() ?: return@wallpaper
                        // Scale to the screen height, then crop the middle to at most 1.2 screen widths
                        val scaled = Bitmap.createScaledBitmap(
                            bitmap, bitmap.width * outHeight / bitmap.height, outHeight, true
                        )
                        val scaledWidth = scaled.width.toFloat()
                        val maxWidth = outWidth * 1.2f
                        // For a screen 1080 wide, maxWidth is 1296. A 3600-wide scaled image gives
                        // delta (3600-1296)/2 = 1152, and a 1200-wide one gives 0 because it is
                        // already narrower.
                        val delta = Math.max((scaledWidth - maxWidth) / 2, 0.0f).toInt()
                        logDebug("$method - delta: $delta - width: ${bitmap.width} - height: ${bitmap.height}")

                        // The crop starts at delta and is maxWidth wide, or the full scaled width
                        // when that is smaller, so it stays centred.
                        val result = Bitmap.createBitmap(
                            scaled, delta, 0,
                            Math.min(scaled.width.toFloat(), maxWidth).toInt(), scaled.height,
                            null, true
                        )
                        logDebug("$method - result - width: ${result.width} - height: ${result.height}")

                        val stream = ByteArrayOutputStream(2048)
                        // JPEG at quality 90; the stream grows past its initial 2048 bytes as
                        // needed. If compression fails, no wallpaper is written but the target is
                        // still cleared.
                        if (result.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                            val bs = stream.toByteArray()
                            // From API 24, setStream takes flags, so both screens are set; the
                            // older call takes no flags and so sets only one wallpaper.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                WallpaperManager.getInstance(context)
                                    .setStream(ByteArrayInputStream(bs), null, true, whichWallpaper)
                            } else {
                                WallpaperManager.getInstance(context).setStream(ByteArrayInputStream(bs))
                            }
                        }
                        // Returns the loaded bitmap to Glide's pool once the wallpaper is written.
                        Glide.with(context).clear(target)
                    } catch (e: Exception) {
                        val className = Throwable().stackTrace[2].className
                        Log.e(
                            "WALL_nezuko4#" + (if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)),
                            method,
                            e
                        )
                    }
                    // The elapsed time counts from before the Glide load, so it includes the
                    // download.
                    val msg = "$method - done - time: ${System.currentTimeMillis() - time}"
                    val className = Throwable().stackTrace[2].className
                    Log.d(
                        "WALL_nezuko4#" + (if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)),
                        msg
                    )
                }

                // The log entry is written whenever an image was chosen, whether or not setting it
                // succeeded.
                var e: Exception? = null
                val charset = Charsets.UTF_8
                try {
                    // hh is the 12-hour clock, so the a marker is what tells morning from
                    // afternoon.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.getDefault())
                    val file = File(context.filesDir, "log.txt").apply { if (!exists()) createNewFile() }
                    val currentTime = simpleDateFormat.format(Date())
                    val imageText = image.toString()

                    val msg = "writeLog - $currentTime -- ${file.absolutePath}"
                    val className = Throwable().stackTrace[2].className
                    Log.d(
                        "WALL_nezuko4#" + (if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)),
                        msg
                    )

                    // The stream opens in append mode, so earlier entries are kept.
                    FileOutputStream(file, true).use { op ->
                        op.write("\n".toByteArray(charset))
                        op.write((currentTime + " - " + imageText).toByteArray(charset))
                    }
                } catch (x: Exception) {
                    // The failure is kept and logged after the try block, so a write error never
                    // stops the receiver.
                    e = x
                }
                e?.let {
                    val className = Throwable().stackTrace[2].className
                    Log.e(
                        "WALL_nezuko4#" + (if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)),
                        "writeLog",
                        it
                    )
                }
            }
        }
    }
}
