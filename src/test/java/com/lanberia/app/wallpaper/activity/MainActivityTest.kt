package com.lanberia.app.wallpaper.activity

import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsThePagesDrivenByTheBottomBar() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        val activity = controller.get()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertEquals(5, activity.binding.viewPager.adapter!!.itemCount)
        assertEquals(false, activity.binding.viewPager.isUserInputEnabled)

        activity.binding.bottomNavigationBar.selectTabAt(2, false)
        ShadowLooper.idleMainLooper()
        assertEquals(2, activity.binding.viewPager.currentItem)
    }
}
