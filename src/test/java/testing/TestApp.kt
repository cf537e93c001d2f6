package testing

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import com.lanberia.app.wallpaper.db.AppDatabase
import imageserver.ImageServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import wallpaper.seed.AppPreferences
import wallpaper.seed.DatabaseSeedState
import wallpaper.seed.ImageRepository
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Helpers the tests share. */
object TestApp {
    private val background = Executors.newSingleThreadExecutor()

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Robolectric keeps statics between tests: drop the singletons that hold an earlier test's app. */
    fun reset() {
        AppDatabase.instance?.close()
        AppDatabase.instance = null
        listOf(ImageRepository::class.java, AppPreferences::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        DatabaseSeedState.isInitializing = false
        // The view model factory keeps the first application it was given.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    fun waitFor(timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** Runs a block off the main thread (database work) while the main looper keeps running. */
    fun <T> bg(block: () -> T): T {
        val future = background.submit(block)
        waitFor { future.isDone }
        return future.get()
    }

    /** The repository of a fresh app, once the first-run seed is done. */
    fun seeded(): ImageRepository {
        val repository = ImageRepository.getInstance(app)
        waitFor { !DatabaseSeedState.isInitializing && bg { repository.database.imageDao().all.size } == 4 }
        return repository
    }

    /** A copy of the image server's data, for a test to change. */
    fun serverData(): File = File.createTempFile("server", "").also {
        it.delete()
        File("stubs/server-data").copyRecursively(it)
    }

    /** The image server stand-in on the app's setting. */
    fun server(data: File = File("stubs/server-data")): ImageServer = ImageServer(data, 8765).start()
}
