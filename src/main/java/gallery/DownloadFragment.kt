/*
 * Gives the downloads page its view model and image list. The delete job runs DeleteSelectedJob on
 * the IO dispatcher, and the calling coroutine suspends until it finishes.
 */
package gallery

import androidx.lifecycle.ViewModelProvider
import app.wallpaper.viewmodel.DeleteSelectedJob
import app.wallpaper.viewmodel.DownloadedPageViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The downloads; delete marks the selection not downloaded. */
class DownloadFragment : SelectionPageFragment<DownloadedPageViewModel>() {
    override val viewModel by lazy { ViewModelProvider(this).get(DownloadedPageViewModel::class.java) }

    override fun images() = viewModel.downloadedImages

    override suspend fun deleteJob() = withContext(Dispatchers.IO) { DeleteSelectedJob(viewModel).run() }
}
