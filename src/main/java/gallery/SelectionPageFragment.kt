/*
 * Base for the pages that can delete: subclasses supply the view model, the observed image list
 * and the delete job. The view model's editMode drives selection mode, and deleteSelected copies
 * the adapter's selection into the view model before launching the job.
 */
package gallery

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.wallpaper.alarm.observeChanges
import app.wallpaper.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import wallpaper.seed.WallpaperImage

/** A page of images where a long press starts selection mode and delete runs the page's job. */
abstract class SelectionPageFragment<T : BaseViewModel> : ImageSelectionFragment() {
    abstract val viewModel: T

    abstract fun images(): LiveData<List<WallpaperImage>>

    /** Acts on viewModel.selectedIds. */
    abstract suspend fun deleteJob()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        images().observeChanges(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.editMode.observeChanges(viewLifecycleOwner) { selectionModeChange(it) }
    }

    override fun onItemLongClick(view: View, position: Int) {
        viewModel.editMode.value = true
    }

    override fun deleteSelected() {
        // The ids are cleared first so an earlier delete's ids do not carry over; a null selection
        // leaves them empty.
        viewModel.selectedIds.clear()
        adapter.selected?.let { viewModel.selectedIds.putAll(it) }
        // The job runs in the fragment's lifecycle scope, so it is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch { deleteJob() }
    }
}
