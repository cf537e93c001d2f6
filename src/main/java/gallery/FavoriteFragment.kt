package gallery

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.wallpaper.alarm.observeChanges
import app.wallpaper.viewmodel.DeleteItemSelectedJob
import app.wallpaper.viewmodel.FavoritePageViewModel
import kotlinx.coroutines.launch

/** The favourites; a long press starts selection mode, whose delete unfavourites the selection. */
class FavoriteFragment : ImageSelectionFragment() {
    val viewModel by lazy { ViewModelProvider(this).get(FavoritePageViewModel::class.java) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.favoriteImages.observeChanges(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.editMode.observeChanges(viewLifecycleOwner) { selectionModeChange(it) }
    }

    override fun onItemLongClick(view: View, position: Int) {
        viewModel.editMode.value = true
    }

    override fun deleteSelected() {
        viewModel.selectedIds.clear()
        adapter.selected?.let { viewModel.selectedIds.putAll(it) }
        lifecycleScope.launch { DeleteItemSelectedJob(viewModel)() }
    }
}
