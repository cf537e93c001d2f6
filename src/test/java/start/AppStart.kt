/*
 * Renders the app's main screen to a PNG. It starts the image server on port 8765 from
 * stubs/server-data and builds MainActivity. After letting the activity settle, it draws the
 * window's decor view into a bitmap of the same size and stops the server in finally, even if
 * drawing fails. Native graphics mode makes the drawing produce real pixels, and the qualifiers
 * fix a 360 by 640 dp screen at mdpi, one pixel per dp.
 */
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import com.lanberia.app.wallpaper.activity.MainActivity
import imageserver.ImageServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: the app's main screen under Robolectric, with the image server
 * stand-in running, saved as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class AppStart {
    @Test
    fun start() {
        val server = ImageServer(File("stubs/server-data"), 8765).start()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Sixty rounds of idling the main looper with 100 ms sleeps, about six seconds in all,
            // let work from other threads post its results before drawing.
            repeat(60) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(100)
            }
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } finally {
            server.stop()
        }
    }
}
