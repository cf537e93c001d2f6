/*
 * Runs MainViewModel's config and image loading and PreviewViewModel's download against the local
 * test server, whose files come from TestApp.serverData() and can be edited before the server
 * starts. Results are checked in the preferences, the Image table and the posted UiState codes,
 * and each test stops the server in finally.
 */
package app.wallpaper.viewmodel

import app.wallpaper.state.UiState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.TestApp
import wallpaper.seed.DatabaseSeedState
import testing.TestApp.app
import testing.TestApp.bg
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServerSyncTest {

    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun loadConfigStoresFlagsAndReloadsCategoriesAndImages() {
        val repository = TestApp.seeded()
        val data = TestApp.serverData()
        // Swaps one number in config.json for another, so that the stored imageTime can be told
        // apart from the value the file ships with.
        File(data, "config.json").run { writeText(readText().replace("2905417703000", "1800000000000")) }
        val server = TestApp.server(data)
        try {
            MainViewModel(app).loadConfig()
            val prefs = repository.preferences.prefs
            // loadConfig works asynchronously, so the test waits for both the image count and the
            // realtime flag before reading the other values.
            TestApp.waitFor { repository.preferences.getInt("wallpapers") == 2 && prefs.contains("realtime_updated_image") }
            assertEquals(120000L, prefs.getLong("ads_limit_time", -1))
            assertFalse(prefs.getBoolean("show_vote_dialog", true))
            assertTrue(prefs.getBoolean("realtime_updated_image", false))
            assertEquals(1800000000000L, repository.preferences.imageTime)
            // The category reload bumps key_category_version on its own schedule, hence a separate
            // wait before the five image ids are checked.
            TestApp.waitFor { prefs.getInt("key_category_version", 1) == 2 }
            assertEquals(listOf("v1", "w1", "w2", "w3", "w4"), bg { repository.database.imageDao().all }.map { it.imageId }.sorted())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aMissingConfigChangesNothingButTheDefaults() {
        val repository = TestApp.seeded()
        val data = TestApp.serverData()
        // With config.json deleted the job still writes the defaults, so the removed key_sort_by
        // comes back as 2, while ads_limit_time stays unset and the wallpapers count keeps its
        // seeded 1.
        File(data, "config.json").delete()
        val server = TestApp.server(data)
        try {
            val prefs = repository.preferences.prefs
            prefs.edit().remove("key_sort_by").commit()
            val viewModel = MainViewModel(app)
            bg { LoadConfigJob(viewModel)() }
            assertEquals(2, prefs.getInt("key_sort_by", -1))
            assertFalse(prefs.contains("ads_limit_time"))
            assertEquals(1, repository.preferences.getInt("wallpapers"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun loadImagesUpdatesByImageIdAndKeepsFavouritesMissingFromTheResponse() {
        val repository = TestApp.seeded()
        val data = TestApp.serverData()
        // The response holds only w1, with a new url: w1 is updated by its server id, w2 stays
        // because it is made a favourite first, and v1 stays as well.
        File(data, "images/wallpapers.json").writeText(
            """[{"imageId": "w1", "url": "http://127.0.0.1:8765/files/dune.png", "thumbnail": true, "title": "Sea", "category": "nature", "resolution": 0, "tag": 1}]"""
        )
        val server = TestApp.server(data)
        try {
            bg { runBlocking { repository.database.imageDao().setFavorite("w2", true, 3) } }
            val viewModel = MainViewModel(app)
            bg { runBlocking { viewModel.loadImages(hashMapOf("wallpapers" to 2, "videos" to 1)) } }
            val images = bg { repository.database.imageDao().all }.associateBy { it.imageId }
            assertEquals(setOf("w1", "w2", "v1"), images.keys)
            assertEquals("http://127.0.0.1:8765/files/dune.png", images["w1"]!!.url)
            assertEquals(2, repository.preferences.getInt("wallpapers"))

            // While isInitializing is true, loadImages leaves the stored wallpapers count at 2
            // although 3 is passed.
            DatabaseSeedState.isInitializing = true
            bg { runBlocking { viewModel.loadImages(hashMapOf("wallpapers" to 3)) } }
            assertEquals(2, repository.preferences.getInt("wallpapers"))
        } finally {
            server.stop()
        }
    }

    /**
     * Seeds the database, opens a PreviewViewModel on v1, records every posted state and runs the
     * download on a background thread, returning its result with the states.
     */
    private fun downloadStates(url: String, isVideo: Boolean): Pair<Boolean, List<UiState>> {
        val repository = TestApp.seeded()
        val image = bg { repository.database.imageDao().all.first { it.imageId == "v1" } }
        val viewModel = PreviewViewModel(app, image)
        val states = mutableListOf<UiState>()
        viewModel.stateLiveData.observeForever { states.add(it) }
        val result = bg { viewModel.downloadWallpaper(url, isVideo) }
        // 200 ends a successful download and 300 a failed one; the wait stops on either.
        TestApp.waitFor { states.lastOrNull()?.code.let { it == 200 || it == 300 } }
        return result to states
    }

    @Test
    fun downloadStreamsTheVideoIntoFilesAndAFailureLeavesNoFile() {
        val server = TestApp.server()
        try {
            val (done, states) = downloadStates("http://127.0.0.1:8765/files/rain.mp4", true)
            assertTrue(done)
            assertEquals(200, states.last().code)
            // The stored file has the full length of the served rain.mp4.
            assertEquals(20032L, File(app.filesDir, "videos/v1.mp4").length())

            // The file is deleted first so that the exists check below reflects only the failed
            // attempt.
            File(app.filesDir, "videos/v1.mp4").delete()
            val (failed, failedStates) = downloadStates("http://127.0.0.1:8765/files/missing.mp4", true)
            assertFalse(failed)
            assertEquals(300, failedStates.last().code)
            assertFalse(File(app.filesDir, "videos/v1.mp4").exists())
        } finally {
            server.stop()
        }
    }
}
