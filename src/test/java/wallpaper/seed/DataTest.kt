/*
 * Tests the first-run seed, the upgrade of databases at versions 1 to 3, the migrate-and-update
 * job, and repository and preference calls, all on the app's wallpaper database. setUp resets
 * singletons before each test, and most tests then wait in TestApp.seeded until the seed is done
 * and four images exist. Reads and writes go through bg so they run off the main thread while the
 * main looper keeps turning. DatabaseSeedState.isInitializing is the flag that both the seed and
 * MigrateUpdateCoroutine are checked against.
 */
package wallpaper.seed

import android.content.ContextWrapper
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.TestApp
import testing.TestApp.app
import testing.TestApp.bg
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DataTest {

    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun firstRunSeedsCategoriesImagesAndVersions() {
        // A fresh seed holds two categories and four images, and stores 1 under both the
        // wallpapers and videos preference keys.
        val repository = TestApp.seeded()
        assertEquals(listOf("city", "nature"), bg { repository.database.categoryDao().getAll() }.map { it.id }.sorted())
        assertEquals(listOf("v1", "w1", "w2", "w3"), bg { repository.database.imageDao().all }.map { it.imageId }.sorted())
        assertEquals(1, repository.preferences.getInt("wallpapers"))
        assertEquals(1, repository.preferences.getInt("videos"))
        assertFalse(DatabaseSeedState.isInitializing)
    }

    /** An Image table as versions 1 to 3 had it, with a favourite that the bundled data lacks. */
    private fun createDatabase(version: Int) {
        // Writes the file at the app's wallpaper database path, creating its folder first, since
        // openOrCreateDatabase does not create parent directories.
        val db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("wallpaper").apply { parentFile!!.mkdirs() }, null)
        // Versions 2 and up add is_active to Category; only version 3 gives Image an autoincrement
        // ind key ahead of id.
        db.execSQL("CREATE TABLE Category (id TEXT NOT NULL, ind INTEGER NOT NULL, url TEXT NOT NULL, name TEXT NOT NULL, thumbnail TEXT NOT NULL, version INTEGER NOT NULL" +
            (if (version >= 2) ", is_active INTEGER NOT NULL DEFAULT 1" else "") + ", PRIMARY KEY(id))")
        db.execSQL("CREATE TABLE Listing (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type INTEGER NOT NULL, image_id TEXT NOT NULL, enabled INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE Image (" + (if (version == 3) "ind INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " else "") +
            "id TEXT NOT NULL, category_id TEXT NOT NULL, path TEXT NOT NULL, is_active INTEGER NOT NULL, is_favourite INTEGER NOT NULL, " +
            "favourite_time INTEGER NOT NULL, is_downloaded INTEGER NOT NULL, downloaded_time INTEGER NOT NULL, media_uri TEXT, date_added INTEGER NOT NULL)")
        // One category and three images: old1 is a favourite, old2 is not, and w1, which the
        // bundled data also holds, is a favourite and downloaded with a media URI.
        db.execSQL("INSERT INTO Category (id, ind, url, name, thumbnail, version) VALUES ('old', 1, 'u', 'Old', 't', 1)")
        db.execSQL("INSERT INTO Image (id, category_id, path, is_active, is_favourite, favourite_time, is_downloaded, downloaded_time, media_uri, date_added) VALUES " +
            "('old1', 'old', 'p1', 1, 1, 5, 0, -1, NULL, 1), ('old2', 'old', 'p2', 1, 0, -1, 0, -1, NULL, 1), ('w1', 'nature', 'p3', 1, 1, 7, 1, 8, 'content://x', 1)")
        // Setting the version last makes the app treat this file as that schema version when it
        // opens it.
        db.version = version
        db.close()
    }

    @Test
    fun databasesOfVersions1To3OpenAt4KeepingFavouritesThroughTheUpdate() {
        // Each round resets singletons and deletes the database file, so every version starts from
        // its own old file.
        for (version in 1..3) {
            TestApp.reset()
            app.deleteDatabase("wallpaper")
            createDatabase(version)
            val repository = ImageRepository.getInstance(app)
            // The wait ends once w2, which only the bundled data has, is present, showing the
            // upgrade has merged the bundled images.
            TestApp.waitFor { !DatabaseSeedState.isInitializing && bg { repository.database.imageDao().all.any { it.imageId == "w2" } } }
            val images = bg { repository.database.imageDao().all }
            // Of the images found only in the old file, the favourite old1 survives and the plain
            // old2 is dropped.
            assertTrue(images.any { it.imageId == "old1" && it.isFavorite })
            assertFalse(images.any { it.imageId == "old2" })
            // w1 keeps its favourite, downloaded and local URI state while its title and URL come
            // from the bundled data; the old category is replaced by the two bundled ones.
            val carried = images.single { it.imageId == "w1" }
            assertTrue(carried.isFavorite && carried.isDownloaded && carried.localUri == "content://x")
            assertEquals("Sea" to "http://127.0.0.1:8765/files/sea.png", carried.title to carried.url)
            assertEquals(listOf("city", "nature"), bg { repository.database.categoryDao().getAll() }.map { it.id }.sorted())
        }
    }

    @Test
    fun migrateUpdateCarriesStateByImageIdAndWaitsForARunningSeed() {
        val repository = TestApp.seeded()
        bg {
            // Gives w2 a favourite time of 10 and a local URI, so both must survive the update.
            runBlocking { repository.database.imageDao().setFavorite("w2", true, 10) }
            val w2 = repository.database.imageDao().all.first { it.imageId == "w2" }
            repository.updateLocalUri(w2.id, "content://w2")
        }

        // While isInitializing is true the job leaves the flag set and the four images as they
        // are.
        DatabaseSeedState.isInitializing = true
        bg { MigrateUpdateCoroutine(app, true, true, true).execute() }
        assertTrue(DatabaseSeedState.isInitializing)
        assertEquals(4, bg { repository.database.imageDao().all.size })

        DatabaseSeedState.isInitializing = false
        // Once the flag is clear the job runs, carries w2's state over by image id, and leaves the
        // flag false.
        bg { MigrateUpdateCoroutine(app, true, true, true).execute() }
        val images = bg { repository.database.imageDao().all }
        assertEquals(4, images.size)
        val w2 = images.first { it.imageId == "w2" }
        assertTrue(w2.isFavorite)
        assertEquals(10L, w2.favoriteTime)
        assertEquals("content://w2", w2.localUri)
        assertFalse(DatabaseSeedState.isInitializing)
    }

    @Test
    fun unreadableBundledCategoriesAndMissingVideosLeaveTheRestAsItWas() {
        val repository = TestApp.seeded()
        // Builds a zip whose assets folder holds a truncated categories.json and an unchanged
        // wallpapers.json, with no videos file.
        val zip = File(app.cacheDir, "bad.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/categories.json"))
            it.write("[{\"key\": ".toByteArray())
            it.putNextEntry(ZipEntry("assets/wallpapers.json"))
            it.write(app.assets.open("wallpapers.json").readBytes())
        }
        // A new AssetManager is pointed at the zip through addAssetPath by reflection and handed
        // to the job through a ContextWrapper that overrides getAssets.
        val badAssets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(badAssets, zip.absolutePath)
        val context = object : ContextWrapper(app) {
            override fun getAssets() = badAssets
        }
        // The broken categories leave the two seeded categories in place, while the images become
        // w1, w2 and w3, v1 being gone once no video list is found.
        bg { MigrateUpdateCoroutine(context, true, true, false).execute() }
        assertEquals(listOf("city", "nature"), bg { repository.database.categoryDao().getAll() }.map { it.id }.sorted())
        assertEquals(listOf("w1", "w2", "w3"), bg { repository.database.imageDao().all }.map { it.imageId }.sorted())
    }

    @Test
    fun repositoryCallsAndPreferenceDefaults() {
        val repository = TestApp.seeded()
        val preferences = repository.preferences
        // Preference defaults on a fresh install; getInt gives -1 for a key never written.
        assertEquals(2, preferences.sortBy)
        assertEquals(2905417703000L, preferences.imageTime)
        assertEquals(2, preferences.timeIntervalIndex)
        assertFalse(preferences.isPagination)
        assertEquals(1, preferences.autoWallpaperType)
        assertEquals(-1, preferences.getInt("missing"))

        val dao = repository.database.imageDao()
        val w1 = bg { dao.all.first { it.imageId == "w1" } }
        bg {
            // setDownloaded is called with w1's id here and with the image id string below; both
            // change the same image.
            repository.setDownloaded(w1.id, true)
            repository.updateLocalUri(w1.id, "content://w1")
        }
        val saved = bg { dao.all.first { it.imageId == "w1" } }
        assertTrue(saved.isDownloaded)
        assertEquals("content://w1", saved.localUri)
        bg { repository.setDownloaded("w1", false) }
        assertFalse(bg { dao.all.first { it.imageId == "w1" } }.isDownloaded)

        // city holds only w3, so the random pick is fixed.
        assertEquals("w3", bg { dao.findRandomByCategory("city") }!!.imageId)
        // At that time only w1 qualifies among the nature images, and for city at time 1 none
        // does, giving null.
        assertEquals("w1", bg { dao.findRandomByCategoryAndTime("nature", 1700000050000L) }!!.imageId)
        assertNull(bg { dao.findRandomByCategoryAndTime("city", 1L) })
        // With these arguments countByCategory counts three nature images.
        assertEquals(3, bg { dao.countByCategory("nature", 2) })
    }
}
