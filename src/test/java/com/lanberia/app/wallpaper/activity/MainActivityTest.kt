/*
 * Starts MainActivity under Robolectric and checks the five-page pager that only the bottom bar
 * moves, the ad manager's setup, that the selected tab survives recreation, and the start counter
 * kept in the app_rater preferences.
 */
package com.lanberia.app.wallpaper.activity

import ads.AdManager
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.TestApp

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = TestApp.reset()

    @Test
    fun startShowsThePagesDrivenByTheBottomBar() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the tasks posted during setup, so the pager and its adapter are in place before
        // they are read.
        ShadowLooper.idleMainLooper()
        val activity = controller.get()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertEquals(5, activity.binding.viewPager.adapter!!.itemCount)
        // Swiping is off, so the pager moves only when a tab is selected.
        assertEquals(false, activity.binding.viewPager.isUserInputEnabled)

        activity.binding.bottomNavigationBar.selectTabAt(2, false)
        ShadowLooper.idleMainLooper()
        assertEquals(2, activity.binding.viewPager.currentItem)
    }

    @Test
    fun adsAreSetUpAndTheTabSurvivesRecreation() {
        val before = System.currentTimeMillis()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val ads = AdManager.getInstance()
        assertEquals("Interstitial_Android", ads.interstitialId)
        assertEquals(120000L, ads.limitTime)
        // lastShowTime is at least the start time, so the interstitial wait counts from launch,
        // and no ad is loaded yet.
        assertTrue(ads.lastShowTime >= before && ads.isActive && !ads.isLoaded)

        controller.get().binding.bottomNavigationBar.selectTabAt(3, false)
        // Recreation goes through saved state, and tab 3 comes back selected.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        assertEquals(3, controller.get().binding.viewPager.currentItem)

        // The rating prompt counts each start unless show_vote_dialog is false.
        val rater = TestApp.app.getSharedPreferences("app_rater", 0)
        // The first start and the recreated one give 2.
        assertEquals(2, rater.getInt("starts", 0))
        controller.get().viewModel().preferences.prefs.edit().putBoolean("show_vote_dialog", false).commit()
        // With show_vote_dialog false, a third start leaves the count at 2.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(2, rater.getInt("starts", 0))
    }

    private fun MainActivity.viewModel() = androidx.lifecycle.ViewModelProvider(this).get(app.wallpaper.viewmodel.MainViewModel::class.java)
}
