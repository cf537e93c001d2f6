/*
 * Supplies the main screen's pager with five pages and builds a new fragment for each position
 * that ViewPager2 asks for.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import gallery.CategoryFragment
import gallery.DownloadFragment
import gallery.FavoriteFragment
import gallery.HomeFragment
import gallery.SettingsFragment

/** The main screen's pages, in the bottom bar's order. */
class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 5

    /**
     * Positions 0 to 3 map to fixed pages, and any other position, including 4, yields the
     * settings page.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> HomeFragment.newInstance("")
        1 -> CategoryFragment()
        2 -> FavoriteFragment()
        3 -> DownloadFragment()
        else -> SettingsFragment()
    }
}
