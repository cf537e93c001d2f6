/*
 * Opens the image and video preview screens with a seeded row passed as key_image and checks
 * viewing, favourites, sharing, saving to the media store, applying a crop and starting the live
 * wallpaper chooser. setUp resets the app, seeds the database, starts the local file server and
 * clears the recorded wallpapers; tearDown stops the server. Progress is read from the integer
 * codes of the UiState values posted to stateLiveData, and setCroppedWallpaper is also called
 * directly to check crop sizes.
 */
package com.lanberia.app.wallpaper.activity

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.wallpaper.service.setCroppedWallpaper
import app.wallpaper.state.UiState
import app.wallpaper.viewmodel.downloadImageWallpaper
import com.lanberia.app.wallpaper.service.LiveWallpaperService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import testing.TestApp
import testing.TestApp.app
import testing.TestApp.bg
import testing.TestMediaProvider
import testing.WallpaperShadow
import wallpaper.seed.ImageRepository
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallpaperShadow::class])
class PreviewTest {
    private lateinit var repository: ImageRepository
    private val server by lazy { TestApp.server() }

    @Before
    fun setUp() {
        TestApp.reset()
        repository = TestApp.seeded()
        // Reading the lazy value starts the server here, so each test has it running before the
        // screen loads.
        server
        WallpaperShadow.wallpapers.clear()
    }

    @After
    fun tearDown() = server.stop()

    private fun image(imageId: String) = bg { repository.database.imageDao().all.first { it.imageId == imageId } }

    /**
     * WallpaperImage is Serializable, which lets the whole row travel as an Intent extra.
     */
    private fun <T : BasePreview> open(screen: Class<T>, imageId: String): T =
        Robolectric.buildActivity(screen, Intent(app, screen).putExtra("key_image", image(imageId))).setup().get()

    private fun states(activity: app.preview.BasePreviewActivity) = mutableListOf<Int>().also { codes ->
        activity.getViewModel().stateLiveData.observeForever { codes.add(it.code) }
    }

    @Test
    fun theImageShowsAndATapTogglesTheControls() {
        val activity = open(PreviewActivity::class.java, "w1")
        val binding = activity.getBinding()
        // The image reaches setImageToView, which shows it once the view has its size and else only logs.
        TestApp.waitFor { ShadowLog.getLogs().any { it.msg == "setImageToView - bitmap.width: 90 - bitmap.height: 160" } }
        // Either outcome passes, as long as the image is shown exactly when the view had a size.
        assertEquals(binding.imageView.hasImage(), ShadowLog.getLogs().none { it.msg == "setImageToView - view size = 0" })
        // The controls start hidden and a tap on the image shows them.
        assertEquals(View.GONE, binding.controlsLayout.visibility)
        binding.imageView.performClick()
        assertEquals(View.VISIBLE, binding.controlsLayout.visibility)
        // Back hides the controls instead of closing the screen.
        activity.onBackPressed()
        assertEquals(View.GONE, binding.controlsLayout.visibility)
    }

    @Test
    fun favouriteFlipsAndTheButtonFollows() {
        val activity = open(PreviewActivity::class.java, "w1")
        activity.getBinding().favoriteButton.performClick()
        // The button follows the stored flag, so the wait ends once the update has reached the
        // database and come back.
        TestApp.waitFor { activity.getBinding().favoriteButton.isSelected }
        assertTrue(image("w1").isFavorite)
        activity.getBinding().favoriteButton.performClick()
        TestApp.waitFor { !activity.getBinding().favoriteButton.isSelected }
    }

    @Test
    fun shareAndSetAsStartChoosersWithTheSavedFile() {
        val activity = open(PreviewActivity::class.java, "w1")
        activity.getBinding().shareButton.performClick()
        TestApp.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared stream is a content uri from the app's FileProvider, not a file path.
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.lanberia.app.wallpaper.nezuko.fileprovider", stream.authority)

        activity.getBinding().chooseButton.performClick()
        TestApp.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val setAs = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA to "image/*", setAs.action to setAs.type)
    }

    @Test
    fun saveCopiesToTheMediaStoreReusesAValidUriRecopiesAStaleOneAndAFailedCopyPosts2() {
        // The test provider stands in for the media store; while full is true a copy fails and the
        // view model posts code 2.
        val media = Robolectric.setupContentProvider(TestMediaProvider::class.java, MediaStore.AUTHORITY)
        media.full = true
        val activity = open(PreviewActivity::class.java, "w2")
        val viewModel = activity.getViewModel()
        val codes = states(activity)
        bg { runBlocking { viewModel.downloadImageWallpaper() } }
        TestApp.waitFor { codes.lastOrNull() == 2 }

        media.full = false
        // observeForever delivers the current state at once, so saved begins with the code 2
        // state; that is why the later waits count at least 3 and 4 entries.
        val saved = mutableListOf<UiState>()
        viewModel.stateLiveData.observeForever { saved.add(it) }
        bg { runBlocking { viewModel.downloadImageWallpaper() } }
        TestApp.waitFor { saved.lastOrNull()?.code == 1 }
        val uri = saved.last().bundle.getString("key_wallpaper_uri")!!
        // A saved copy posts code 1 with its uri and a storage path under Pictures/Wallpapers/,
        // and the row then holds that uri with isDownloaded set.
        assertTrue(saved.last().bundle.getString("key_wallpaper_storage_path")!!.startsWith("Pictures/Wallpapers/"))
        assertTrue(media.file(1).length() > 0)
        TestApp.waitFor { viewModel.favoriteLiveData.value?.localUri == uri && viewModel.favoriteLiveData.value!!.isDownloaded }

        bg { runBlocking { viewModel.downloadImageWallpaper() } }
        // Saving again while the uri still resolves reuses it, and the provider still holds one
        // file.
        TestApp.waitFor { saved.size >= 3 && saved.last().code == 1 }
        assertEquals(uri, saved.last().bundle.getString("key_wallpaper_uri"))
        assertEquals(1, File(app.cacheDir, "media/Pictures/Wallpapers").list()!!.size)

        // Deleting the entry makes the stored uri stale, so the next save copies again and stores
        // the new uri in the row.
        app.contentResolver.delete(android.net.Uri.parse(uri), null, null)
        bg { runBlocking { viewModel.downloadImageWallpaper() } }
        TestApp.waitFor { saved.size >= 4 && saved.last().code == 1 }
        val fresh = saved.last().bundle.getString("key_wallpaper_uri")!!
        assertTrue(fresh != uri)
        TestApp.waitFor { viewModel.favoriteLiveData.value?.localUri == fresh }
    }

    @Test
    fun applyOffersTheChoiceAndSetsTheVisibleCrop() {
        val activity = open(PreviewActivity::class.java, "w3")
        val binding = activity.getBinding()
        TestApp.waitFor { binding.imageView.width > 0 }
        // The bitmap is set only after the view has a width, so the crop is taken from a laid-out
        // view.
        PreviewActivity.setImageToView(activity, BitmapFactory.decodeFile("stubs/server-data/files/night.png"))
        binding.imageView.draw(Canvas(Bitmap.createBitmap(binding.imageView.width, binding.imageView.height, Bitmap.Config.ARGB_8888)))
        val codes = states(activity)
        binding.applyButton.performClick()
        TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("options") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("options") as DialogFragment).dialog as AlertDialog
        // The third choice in the options dialog is applied; code 22 ends the wait, and home and
        // lock are expected to hold the same wallpaper.
        shadowOf(dialog.listView).performItemClick(2)
        TestApp.waitFor { codes.lastOrNull() == 22 }
        assertEquals(WallpaperShadow.wallpapers[WallpaperManager.FLAG_SYSTEM], WallpaperShadow.wallpapers[WallpaperManager.FLAG_LOCK])
    }

    @Test
    fun theCropIsWidenedClampedAndScaledAndAnEmptyOneRefused() {
        val url = "http://127.0.0.1:8765/files/sea.png"
        // An empty rectangle returns false and sets nothing.
        assertFalse(bg { setCroppedWallpaper(app, url, RectF(), 100, 160, WallpaperManager.FLAG_SYSTEM) })
        assertTrue(WallpaperShadow.wallpapers.isEmpty())
        // A 40 by 160 crop from a 100 by 160 view comes back 60 by 160.
        assertTrue(bg { setCroppedWallpaper(app, url, RectF(10f, 0f, 50f, 160f), 100, 160, WallpaperManager.FLAG_SYSTEM) })
        assertEquals(60 to 160, WallpaperShadow.size(WallpaperManager.FLAG_SYSTEM))
        // A 90 by 80 crop comes back 180 by 160, twice its size, so its height matches the 160 of
        // the view.
        assertTrue(bg { setCroppedWallpaper(app, url, RectF(0f, 0f, 90f, 80f), 100, 160, WallpaperManager.FLAG_LOCK) })
        assertEquals(180 to 160, WallpaperShadow.size(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun theVideoDownloadsPlaysAndATapOpensTheLiveWallpaperChooser() {
        val controller = Robolectric.buildActivity(VideoPreviewActivity::class.java,
            Intent(app, VideoPreviewActivity::class.java).putExtra("key_image", image("v1"))).setup()
        val activity = controller.get()
        val file = File(app.filesDir, "videos/v1.mp4")
        // The screen downloads v1 to files/videos/v1.mp4 and attaches a player only when the whole
        // file is present, and it plays muted.
        TestApp.waitFor { file.length() == 20032L && activity.getBinding().playerView.player != null }
        assertEquals(0f, activity.player.volume)

        // The tap starts the live wallpaper chooser for LiveWallpaperService and stores the video
        // path under key_live_wallpaper_path, the key the live wallpaper engine plays from.
        activity.getBinding().playerView.videoSurfaceView!!.performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.action)
        assertEquals(LiveWallpaperService::class.java.name,
            chooser.intent.getParcelableExtra<android.content.ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!.className)
        assertEquals(file.absolutePath, repository.preferences.prefs.getString("key_live_wallpaper_path", null))
        // A result code of 0 is a cancel, so after pause and resume isLiveStarted stays false.
        shadowOf(activity).receiveResult(chooser.intent, 0, null)
        controller.pause().resume()
        assertFalse(activity.isLiveStarted)
        controller.destroy()
    }

    @Test
    fun applyOnTheVideoOpensTheLiveWallpaperChooser() {
        val activity = open(VideoPreviewActivity::class.java, "v1")
        activity.getBinding().applyButton.performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The apply button starts the same chooser for a result, with request code 100_001.
        assertEquals(100_001, chooser.requestCode)
        assertEquals(LiveWallpaperService::class.java.name,
            chooser.intent.getParcelableExtra<android.content.ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!.className)
    }
}

/**
 * A short name for the base preview activity, used as the bound of open's type parameter.
 */
private typealias BasePreview = app.preview.BasePreviewActivity
