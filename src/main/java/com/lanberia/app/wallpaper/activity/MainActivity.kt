/*
 * Sets up the main screen: a ViewPager2 that only the animated bottom bar can switch, with the
 * selected tab kept across recreation through the saved instance state. onCreate asks the view
 * model to load config, builds the pager, starts the rating dialog setup and Unity Ads, then
 * configures the shared AdManager singleton from saved preferences. That singleton is marked
 * active at the end of onCreate and inactive in onDestroy. Any failure in rating or ads setup is
 * logged and does not stop the activity.
 */
package com.lanberia.app.wallpaper.activity

import adapter.MainPagerAdapter
import ads.AdManager
import ads.AdsInitializationListener
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.wallpaper.viewmodel.MainViewModel
import com.lanberia.app.wallpaper.nezuko.R
import com.unity3d.ads.UnityAds
import databinding.ActivityMainBinding
import nl.joery.animatedbottombar.AnimatedBottomBar
import wallpaper.seed.AppPreferences

class MainActivity : AppCompatActivity()
{
    /**
     * Builds the binding by hand, and `id` records which view was being looked up. If the bottom
     * bar is missing, the exception names bottom_navigation_bar; if only the pager is missing, it
     * names view_pager. The layout root must be a ConstraintLayout, or the cast throws.
     */
    val binding: ActivityMainBinding by lazy {
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        var id = R.id.bottom_navigation_bar
        val bottomBar = view.findViewById<AnimatedBottomBar>(R.id.bottom_navigation_bar)
        if (bottomBar != null) {
            id = R.id.view_pager
            val viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
            if (viewPager != null) {
                return@lazy ActivityMainBinding(view as ConstraintLayout, bottomBar, viewPager)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    /**
     * Scoped to the activity, so the same view model instance outlives configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }
    private val pagerAdapter by lazy { MainPagerAdapter(this) }

    companion object
    {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The log tag ends with the simple name of the calling class
        val className = Thread.currentThread().stackTrace[2].className
        Log.d("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), "onCreate")
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so config loading starts before any page is created.
        viewModel.loadConfig()

        setContentView(binding.root)
        binding.viewPager.apply {
            // Keeps up to five pages on each side of the current one alive, so switching tabs does
            // not rebuild them.
            offscreenPageLimit = 5
            adapter = pagerAdapter
            // Swiping is off, so pages change only through the bottom bar linked below.
            isUserInputEnabled = false
        }

        if (savedInstanceState != null) {
            val selectedIndex = savedInstanceState.getInt("key_bottom_navigation_index")
            // Posted so the restore runs after the current onCreate work, including
            // setupWithViewPager2 below, has finished. The `false` selects the tab without
            // animation.
            binding.bottomNavigationBar.post { binding.bottomNavigationBar.selectTabAt(selectedIndex, false) }
        }

        binding.bottomNavigationBar.setupWithViewPager2(binding.viewPager)

        initAppRater()

        val adManager = AdManager.getInstance()
        try {
            // If initialization throws, the error is only logged, and the ad id and timing below
            // are still set.
            UnityAds.initialize(this, getString(R.string.unity_id), false, AdsInitializationListener(adManager))
        } catch (e: Exception) {
            val initClassName = Thread.currentThread().stackTrace[2].className
            Log.e("WALL_nezuko4#" + initClassName?.substring(initClassName.lastIndexOf(".") + 1), "init", e)
        }
        adManager.interstitialId = getString(R.string.unity_interstitial_id)
        val preferences = AppPreferences.getInstance(this)
        // The default of 120000 is two minutes when read as milliseconds, the unit of lastShowTime
        // below.
        adManager.limitTime = preferences.prefs.getLong("ads_limit_time", 120000L)
        adManager.lastShowTime =
            if (preferences.prefs.getBoolean("show_ads_first", false)) 0L else System.currentTimeMillis()
        AdManager.getInstance().isActive = true
    }

    override fun onDestroy()
    {
        super.onDestroy()

        val adManager = AdManager.getInstance()
        // Clears the flag on the process-wide singleton, not just on this activity.
        adManager.isActive = false
    }

    private fun initAppRater()
    {
        // The dialog is set up unless the preference has been turned off; a missing key counts as
        // on.
        if (viewModel.preferences.prefs.getBoolean("show_vote_dialog", true)) {
            try {
                k9.d_2.e = k9.d_2.a_2(3, 5)
                k9.d_2.b(this)
                k9.d_2.d(this, R.style.ThemeOverlay_App_MaterialAlertDialog)
            } catch (e: Exception) {
                val className = Thread.currentThread().stackTrace[2].className
                Log.e("WALL_nezuko4#" + className?.substring(className.lastIndexOf(".") + 1), "rateAppDialog", e)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        // Uses the same key that onCreate reads back.
        outState.putInt("key_bottom_navigation_index", binding.bottomNavigationBar.selectedIndex)
    }
}
