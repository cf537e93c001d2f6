/*
 * Drives the gallery's main screen and its view models under Robolectric against the seeded
 * database. It checks preview opening, favourite selection and deletion, downloads, category
 * browsing, and home sorting with pagination. setUp calls TestApp.reset before each test, and
 * TestApp.seeded then waits until all four seeded images exist. Screen tests switch pages through
 * page() and reach rows through cell(). View-model tests observe LiveData forever so it stays
 * active, and poll it with TestApp.waitFor, which keeps the main looper running. Database writes
 * go through bg so they run off the main thread.
 */
package gallery

import android.widget.TextView
import androidx.fragment.app.Fragment
import app.wallpaper.viewmodel.DeleteSelectedJob
import app.wallpaper.viewmodel.DownloadedPageViewModel
import app.wallpaper.viewmodel.HomePageViewModel
import app.wallpaper.viewmodel.ListPageViewModel
import com.lanberia.app.wallpaper.activity.MainActivity
import com.lanberia.app.wallpaper.activity.PreviewActivity
import com.lanberia.app.wallpaper.nezuko.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestApp
import testing.TestApp.app
import testing.TestApp.bg
import wallpaper.seed.WallpaperImage

@RunWith(RobolectricTestRunner::class)
class PagesTest {

    @Before
    fun setUp() = TestApp.reset()

    /**
     * Selects the bottom tab, then polls until the fragment tagged "f" plus the index has a view,
     * since the page is only attached once the main looper runs; the final !! relies on that wait.
     */
    private fun page(activity: MainActivity, index: Int): Fragment {
        activity.binding.bottomNavigationBar.selectTabAt(index, false)
        TestApp.waitFor { activity.supportFragmentManager.findFragmentByTag("f$index")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("f$index")!!
    }

    /**
     * Returns the row view at an adapter position; the !! fails the test when that position has no
     * bound holder, for example when it is off screen.
     */
    private fun cell(fragment: ImageSelectionFragment, position: Int) =
        fragment.binding.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun aLoadedCellOpensThePreviewOnce() {
        // Seeds the database and starts the image server on port 8765 before the activity exists;
        // finally stops it even when an assertion fails.
        TestApp.seeded()
        val server = TestApp.server()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val home = page(activity, 0) as HomeFragment
            // Waits for at least four rows and a non-null tag on the first cell, which the test
            // takes as the sign that the cell has loaded.
            TestApp.waitFor { home.adapter.itemCount >= 4 && cell(home, 0).tag != null }
            // Two clicks in a row on the same cell must start the preview only once.
            cell(home, 0).performClick()
            cell(home, 0).performClick()
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(PreviewActivity::class.java.name, started.component!!.className)
            assertEquals("w1", (started.getSerializableExtra("key_image") as WallpaperImage).imageId)
            // nextStartedActivityForResult removes the intent it returns, so null here shows the
            // second click started nothing.
            assertNull(shadowOf(activity).nextStartedActivityForResult)

            // The shared-element callback must map the transition name built from the item id at
            // position 1 back to that row's view.
            val names = mutableListOf("transition_name_" + home.adapter.getItemId(1))
            val shared = HashMap<String, android.view.View>()
            home.sharedElementCallback.onMapSharedElements(names, shared)
            assertEquals(cell(home, 1), shared[names[0]])
        } finally {
            server.stop()
        }
    }

    @Test
    fun favouritesAreSelectedInSelectionModeAndDeleted() {
        val repository = TestApp.seeded()
        // Marks w1 and w2 as favourites with time 1 on the background thread; the DAO call is
        // suspending, hence runBlocking.
        bg { runBlocking { listOf("w1", "w2").forEach { repository.database.imageDao().setFavorite(it, true, 1) } } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val favourites = page(activity, 2) as FavoriteFragment
        TestApp.waitFor { favourites.adapter.itemCount == 2 }
        // A long click opens the action mode; the clicks after it toggle rows, and the mode title
        // counts the selection: two after clicking both, one after clicking the second again.
        cell(favourites, 0).performLongClick()
        TestApp.waitFor { favourites.actionMode != null }
        cell(favourites, 0).performClick()
        cell(favourites, 1).performClick()
        assertEquals("2", favourites.actionMode!!.title)
        cell(favourites, 1).performClick()
        assertEquals("1", favourites.actionMode!!.title)

        val mode = favourites.actionMode!!
        // Delete is sent through the action-mode callback with the menu's delete item; afterwards
        // one favourite remains, the mode has ended, the selection is empty and selection mode is
        // off.
        favourites.onActionItemClicked(mode, mode.menu.findItem(R.id.action_delete))
        TestApp.waitFor { favourites.adapter.itemCount == 1 && favourites.actionMode == null }
        assertTrue(favourites.adapter.selected!!.isEmpty())
        assertFalse(favourites.adapter.isSelectionMode)
    }

    @Test
    fun downloadsAreListedAndSelectedOnesMarkedNotDownloaded() {
        val repository = TestApp.seeded()
        bg { listOf("w1", "v1").forEach { repository.setDownloaded(it, true) } }
        val viewModel = DownloadedPageViewModel(app)
        // An empty forever-observer keeps the LiveData active so its value is computed at all.
        viewModel.downloadedImages.observeForever {}
        TestApp.waitFor { viewModel.downloadedImages.value?.size == 2 }
        // Puts v1 into the view model's selection map, then runs the delete job off the main
        // thread through bg.
        viewModel.selectedIds["v1"] = false
        bg { DeleteSelectedJob(viewModel).run() }
        TestApp.waitFor { viewModel.downloadedImages.value?.map { it.imageId } == listOf("w1") && viewModel.editMode.value == false }

        // The full list still holds all four images, so the job clears the downloaded state rather
        // than deleting rows.
        val all = ListPageViewModel(app).images
        all.observeForever {}
        TestApp.waitFor { all.value?.size == 4 }
    }

    @Test
    fun categoriesShowTheirCountsAndOpenTheirImages() {
        TestApp.seeded()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val categories = page(activity, 1) as CategoryFragment
        val list = categories.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.category_list)
        // Waits for two category rows whose text has a parenthesised count, and for the adapter's
        // counts to be filled.
        TestApp.waitFor { list.childCount == 2 && (list.getChildAt(0) as TextView).text.contains("(") && categories.adapter().counts.isNotEmpty() }
        list.layoutManager!!.findViewByPosition(0)!!.let { row ->
            val city = (row as TextView).text.startsWith("City")
            row.performClick()
            // Clicking a row adds a HomeFragment as the only child fragment; the wait ends once
            // its adapter has items.
            TestApp.waitFor { (categories.childFragmentManager.fragments.singleOrNull() as HomeFragment?)?.adapter?.itemCount ?: 0 > 0 }
            val images = categories.childFragmentManager.fragments.single() as HomeFragment
            assertEquals(if (city) 1 else 3, images.adapter.itemCount)
        }
        // While the child page is shown the list is hidden; the first back press removes the child
        // and shows the list without finishing, and only the second finishes the activity.
        assertFalse(list.isShown)
        activity.onBackPressed()
        TestApp.waitFor { categories.childFragmentManager.fragments.isEmpty() }
        assertTrue(list.isShown)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    private fun CategoryFragment.adapter() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.category_list).adapter as CategoryFragment.CategoryAdapter

    @Test
    fun homeSortsPagesAndFollowsThePaginationSwitch() {
        val repository = TestApp.seeded()
        // An empty category string gives the unfiltered list, ordered w1, w2, w3, v1, with a count
        // of 4.
        val viewModel = HomePageViewModel(app, "")
        viewModel.imageList.observeForever {}
        viewModel.count.observeForever {}
        fun ids() = viewModel.imageList.value?.map { it.imageId }
        TestApp.waitFor { ids() == listOf("w1", "w2", "w3", "v1") && viewModel.count.value == 4 }

        // Pair(1, 0) reverses that order; setting the sort order back to 0 makes sortUnchanged
        // true again.
        viewModel.sortByData.value = Pair(1, 0)
        TestApp.waitFor { ids() == listOf("v1", "w3", "w2", "w1") }
        assertFalse(viewModel.sortUnchanged)
        viewModel.setSortOrder(0)
        TestApp.waitFor { viewModel.sortUnchanged }

        // Preference writes must reach the view model: storing 1 under key_sort_by surfaces as
        // sort value 2 in both sortByData and preferences.sortBy.
        repository.preferences.prefs.edit().putInt("key_sort_by", 1).putBoolean("key_pagination", true).commit()
        TestApp.waitFor { viewModel.sortByData.value == Pair(2, 0) }
        assertEquals(2, repository.preferences.sortBy)
        // With pagination on, Pair(3, 1) yields an empty list and Pair(3, 0) the full list again.
        viewModel.sortByData.value = Pair(3, 1)
        TestApp.waitFor { ids() == emptyList<String>() }
        viewModel.sortByData.value = Pair(3, 0)
        TestApp.waitFor { ids() == listOf("w1", "w2", "w3", "v1") }

        // Turning pagination off keeps the sort at Pair(3, 0) and sets paginationEnabled to false.
        repository.preferences.prefs.edit().putBoolean("key_pagination", false).commit()
        TestApp.waitFor { viewModel.sortByData.value == Pair(3, 0) && viewModel.paginationEnabled.value == false }

        // A view model for the city category lists only w3.
        val city = HomePageViewModel(app, "city")
        city.imageList.observeForever {}
        TestApp.waitFor { city.imageList.value?.map { it.imageId } == listOf("w3") }
    }
}
