package gallery

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.wallpaper.alarm.observeChanges
import app.wallpaper.viewmodel.DeleteSelectedJob
import app.wallpaper.viewmodel.DownloadedPageViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The downloads; a long press starts selection mode, whose delete marks the selection not downloaded. */
class DownloadFragment : ImageSelectionFragment() {
    val viewModel by lazy { ViewModelProvider(this).get(DownloadedPageViewModel::class.java) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.downloadedImages.observeChanges(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.editMode.observeChanges(viewLifecycleOwner) { selectionModeChange(it) }
    }

    override fun onItemLongClick(view: View, position: Int) {
        viewModel.editMode.value = true
    }

    override fun deleteSelected() {
        viewModel.selectedIds.clear()
        adapter.selected?.let { viewModel.selectedIds.putAll(it) }
        lifecycleScope.launch(Dispatchers.IO) { DeleteSelectedJob(viewModel).run() }
    }
}
