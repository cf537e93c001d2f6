/*
 * Shows the image grid for one category. It reads the category id from the arguments that
 * newInstance sets and passes it to the view model through the factory, and each list the view
 * model emits replaces the grid's contents.
 */
package gallery

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.wallpaper.alarm.observeChanges
import app.wallpaper.viewmodel.HomePageViewModel
import app.wallpaper.viewmodel.ViewModelFactory

/** The images of all categories (categoryId "") or of one. */
class HomeFragment : ImageSelectionFragment() {
    val viewModel by lazy {
        // A fragment built without newInstance has no arguments and falls back to the empty id.
        val categoryId = arguments?.getString("key_category_id") ?: ""
        ViewModelProvider(this, ViewModelFactory(requireActivity().application, categoryId)).get(HomePageViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.imageList.observeChanges(viewLifecycleOwner) { adapter.submitList(it) }
    }

    companion object {
        fun newInstance(categoryId: String) = HomeFragment().apply {
            arguments = Bundle().apply { putString("key_category_id", categoryId) }
        }
    }
}
