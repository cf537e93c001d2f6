/*
 * Drives the auto wallpaper feature under Robolectric: the settings switch and type list, the boot
 * and alarm receivers, the view model, the live wallpaper engine and the theme setting. Each test
 * starts from TestApp.reset(); tests that need rows call TestApp.seeded(), and tests that download
 * start TestApp.server() and stop it in finally. Background work is awaited with TestApp.waitFor,
 * and database reads run through bg.
 */
package app.wallpaper.alarm

import android.app.AlarmManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.SwitchPreferenceCompat
import app.wallpaper.viewmodel.AutoWallpaperViewModel
import app.wallpaper.viewmodel.LoadAutoFavoriteJob
import app.wallpaper.viewmodel.SaveAutoFavoriteJob
import app.wallpaper.viewmodel.ThemeViewModel
import com.lanberia.app.wallpaper.activity.MainActivity
import com.lanberia.app.wallpaper.service.AlarmReceiver
import com.lanberia.app.wallpaper.service.LiveWallpaperService
import gallery.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testing.TestApp
import testing.WallpaperShadow
import testing.TestApp.app
import testing.TestApp.bg
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AutoWallpaperTest {
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    /**
     * This is the file name the default shared preferences use, so these are the values the
     * settings screen writes.
     */
    private val prefs get() = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)

    @Before
    fun setUp() = TestApp.reset()

    private fun settings(): SettingsFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 4 is the settings page; ViewPager2 tags its fragments "f" plus the item id, and the
        // fragment attaches after a pass of the looper, hence the wait.
        activity.binding.bottomNavigationBar.selectTabAt(4, false)
        TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("f4") != null }
        return activity.supportFragmentManager.findFragmentByTag("f4") as SettingsFragment
    }

    /** Chooses the type in the settings; its choices' dialog shows. */
    private fun chooseType(settings: SettingsFragment, type: String): androidx.appcompat.app.AlertDialog {
        // callChangeListener runs the listener that opens the dialog without persisting the value
        // itself.
        settings.findPreference<androidx.preference.ListPreference>("auto_wallpaper_type")!!.callChangeListener(type)
        TestApp.waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    }

    @Test
    fun theSettingsSwitchSchedulesAndCancelsTheAlarm() {
        val settings = settings()
        val switch = settings.findPreference<SwitchPreferenceCompat>("auto_wallpaper_changer")!!

        switch.performClick()
        assertTrue(prefs.getBoolean("auto_wallpaper_changer", false))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type)
        // With the default time_interval_index 2, CoroutineLauncher's table gives 60 minutes, so
        // the repeat is 60 × 60,000 = 3,600,000 ms.
        assertEquals(60 * 60_000L, alarm.interval)

        switch.performClick()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun bootRecreatesAMissingAlarmAndRewritesType3() {
        prefs.edit().putBoolean("auto_wallpaper_changer", false).putInt("auto_wallpaper_type", 3).commit()
        AlarmReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // With the switch off no alarm is made, and the type is rewritten from 3 to 1 off the main
        // thread, so the test waits for it.
        TestApp.waitFor { prefs.getInt("auto_wallpaper_type", 0) == 1 }

        prefs.edit().putBoolean("auto_wallpaper_changer", true).putInt("time_interval_index", 0).commit()
        AlarmReceiver().onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        // Index 0 selects 15 minutes, a repeat of 900,000 ms.
        assertEquals(15 * 60_000L, alarms.scheduledAlarms.single().interval)
        checkWallpaperAlarm(app)
        // A second check finds the alarm already set and leaves exactly one.
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    @Config(shadows = [WallpaperShadow::class])
    fun theAlarmSetsAnImageOfAChosenCategoryOnHomeAndLock() {
        val repository = TestApp.seeded()
        WallpaperShadow.wallpapers.clear()
        val log = File(app.filesDir, "log.txt")
        val server = TestApp.server()
        try {
            val settings = settings()
            // The manifest's receiver takes each alarm, as the system hands it over.
            val receiver = shadowOf(app).getReceiversForIntent(createAlarmIntent(app)).single()
            // Waits until the receiver has called goAsync for this broadcast and finished it;
            // comparing with the earlier PendingResult keeps a previous alarm's completed result
            // from ending the wait.
            fun alarm(send: () -> Unit) {
                val before = shadowOf(receiver).originalPendingResult
                send()
                TestApp.waitFor {
                    val pending = shadowOf(receiver).originalPendingResult
                    shadowOf(receiver).wentAsync() && pending !== before && shadowOf(pending).future.isDone
                }
            }
            // The first alarm comes while the switch is off, the second after type 3 is chosen but
            // before any category is picked; the check below expects neither to set a wallpaper.
            alarm { app.sendBroadcast(createAlarmIntent(app)) }
            settings.findPreference<SwitchPreferenceCompat>("auto_wallpaper_changer")!!.performClick()
            val dialog = chooseType(settings, "3")
            alarm { app.sendBroadcast(createAlarmIntent(app)) }
            assertTrue(WallpaperShadow.wallpapers.isEmpty())

            // Picks City from the first two choices by its label, so the order of the list does
            // not matter.
            shadowOf(dialog.listView).performItemClick((0 until 2).first { dialog.listView.adapter.getItem(it) == "City" })
            TestApp.waitFor { bg { repository.database.autoWallpaperDao().getByType(3) }.isNotEmpty() }
            // The broadcast stays open until the wallpaper is set and the log written.
            alarm { alarms.scheduledAlarms.single().operation!!.send() }
            // The log records the id w3, and home and lock end up with the same bitmap.
            assertTrue(log.readText().contains("w3"))
            assertEquals(WallpaperShadow.wallpapers[WallpaperManager.FLAG_SYSTEM], WallpaperShadow.wallpapers[WallpaperManager.FLAG_LOCK])
            assertNotNull(WallpaperShadow.size(WallpaperManager.FLAG_SYSTEM))
        } finally {
            server.stop()
        }
    }

    @Test
    fun choosingATypeInTheSettingsOffersAndSavesItsChoices() {
        val repository = TestApp.seeded()
        // setFavorite is suspend, so runBlocking drives it on the background thread.
        bg { kotlinx.coroutines.runBlocking { repository.database.imageDao().setFavorite("w2", true, 1) } }
        val dialog = chooseType(settings(), "1")
        // With type 1 the choices are favourites, and clicking the first saves w2, the only one
        // marked.
        assertEquals("Forest", dialog.listView.adapter.getItem(0))
        shadowOf(dialog.listView).performItemClick(0)
        TestApp.waitFor { bg { repository.database.autoWallpaperDao().getByType(1) }.map { it.imageId } == listOf("w2") }
        assertEquals(1, prefs.getInt("auto_wallpaper_type", 0))
        assertEquals("nature", bg { repository.database.categoryDao().getByInd(1) }?.id)
    }

    @Test
    fun autoWallpaperChoicesAndType() {
        TestApp.seeded()
        val viewModel = AutoWallpaperViewModel(app)
        assertEquals(false, viewModel.autoWallpaperEnabled.value)
        // The type starts at 1, the default written at start.
        assertEquals(1, viewModel.autoWallpaperType.value)
        viewModel.setAutoWallpaperType(2)
        TestApp.waitFor { viewModel.autoWallpaperType.value == 2 }
        assertEquals(2, prefs.getInt("auto_wallpaper_type", 0))

        // Both jobs run in order on one background thread; loaded flips once the load posts its
        // result.
        bg {
            SaveAutoFavoriteJob(viewModel, "w1", false).run()
            LoadAutoFavoriteJob(viewModel).run()
        }
        TestApp.waitFor { viewModel.loaded.value == true }
        assertEquals(mapOf("w1" to true), viewModel.selectedIds)
    }

    @Test
    fun theLiveWallpaperPlaysTheStoredVideoAndNothingWithoutOne() {
        val holder = SurfaceView(app).holder
        val service = Robolectric.setupService(LiveWallpaperService::class.java)
        val empty = service.onCreateEngine() as video.VideoWallpaperService.VideoEngine
        empty.onSurfaceCreated(holder)
        // No key_live_wallpaper_path is stored, the engine sees an empty path and makes no player.
        assertNull(empty.player)

        val path = File(app.filesDir, "videos/v1.mp4").absolutePath
        // The shadow player only accepts registered sources; MediaInfo(1000, 0) gives a 1000 ms
        // duration with no preparation delay, so prepare succeeds without a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
        prefs.edit().putString("key_live_wallpaper_path", path).commit()
        val engine = service.onCreateEngine() as video.VideoWallpaperService.VideoEngine
        // The path is read in onSurfaceCreated, so the preference written after the first engine
        // reaches this one.
        engine.onSurfaceCreated(holder)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(engine.player).state)
        assertTrue(engine.player!!.isLooping)
    }

    @Test
    fun setThemeStoresItAndSetsTheNightMode() {
        ThemeViewModel(app).setTheme(AppCompatDelegate.MODE_NIGHT_YES)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getInt("key_theme", 0))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Changing the theme leaves the auto wallpaper switch off.
        assertFalse(prefs.getBoolean("auto_wallpaper_changer", false))
    }
}
