/*
 * Shows the category list and, on a tap, pushes that category's HomeFragment onto the child back
 * stack in category_container. The names and the counts arrive separately, and each one rebinds
 * the whole list. The list is hidden whenever the child back stack holds an entry, checked when
 * the view is created and on every back stack change.
 */
package gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.wallpaper.alarm.observeChanges
import app.wallpaper.viewmodel.CategoryPageViewModel
import com.lanberia.app.wallpaper.nezuko.R
import wallpaper.seed.CurrentWallpaper

/** The categories with their item counts; a tap opens that category's images in this page. */
class CategoryFragment : Fragment(R.layout.fragment_categories) {
    /**
     * The view model is scoped to this fragment, so a re-created view reuses the same instance.
     */
    val viewModel by lazy { ViewModelProvider(this).get(CategoryPageViewModel::class.java) }
    private val adapter = CategoryAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.category_list)!!.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@CategoryFragment.adapter
        }
        // Both observers use viewLifecycleOwner, and notifyDataSetChanged rebinds every row
        // because either source can change any row's text.
        viewModel.categoryList.observeChanges(viewLifecycleOwner) { adapter.categories = it; adapter.notifyDataSetChanged() }
        viewModel.categoryItemCounts.observeChanges(viewLifecycleOwner) { adapter.counts = it; adapter.notifyDataSetChanged() }
        // This check runs here too because a back stack change while the view was gone found no
        // view to update.
        showListIfNoCategoryIsOpen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is registered in onCreate, once per fragment instance, so re-creating the
        // view adds no extra listeners.
        childFragmentManager.addOnBackStackChangedListener { showListIfNoCategoryIsOpen() }
    }

    /** The list hides under an opened category, so nothing of it shows or takes taps there. */
    private fun showListIfNoCategoryIsOpen() {
        view?.findViewById<View>(R.id.category_list)?.visibility =
            if (childFragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
    }

    /**
     * While this page is shown it is the primary navigation fragment, so back pops an opened
     * category before it closes the app.
     */
    override fun onResume() {
        super.onResume()
        parentFragmentManager.beginTransaction().setPrimaryNavigationFragment(this).commit()
    }

    override fun onPause() {
        super.onPause()
        // Clearing primary navigation on pause leaves back handling to the rest of the activity
        // while another page is shown.
        parentFragmentManager.beginTransaction().setPrimaryNavigationFragment(null).commit()
    }

    fun openCategory(category: CurrentWallpaper) {
        // Each tap adds one back stack entry, and popping it restores whatever category_container
        // held before.
        childFragmentManager.beginTransaction()
            .replace(R.id.category_container, HomeFragment.newInstance(category.id))
            .addToBackStack(null)
            .commit()
    }

    inner class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var categories: List<CurrentWallpaper> = emptyList()
        var counts: Map<String, Int> = emptyMap()

        override fun getItemCount() = categories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val category = categories[position]
            (holder.itemView as TextView).text = "${category.name} (${counts[category.id] ?: 0})"
            holder.itemView.setOnClickListener { openCategory(category) }
        }
    }
}
