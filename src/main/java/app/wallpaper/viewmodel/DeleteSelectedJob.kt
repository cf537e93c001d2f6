/*
 * Clears the downloaded flag of every selected image id, then posts edit mode off.
 */
package app.wallpaper.viewmodel

class DeleteSelectedJob(
    val viewModel: DownloadedPageViewModel
) {
    fun run() {
        viewModel.selectedIds.keys.forEach { key ->
            viewModel.wallpaperRepository.setDownloaded(key, false)
        }
        viewModel.editMode.postValue(false)
    }
}
