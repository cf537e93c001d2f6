/*
 * Removes every selected image from favorites, stamping each with the current time, then leaves
 * edit mode.
 */
package app.wallpaper.viewmodel

internal class DeleteItemSelectedJob(private val viewModel: FavoritePageViewModel) {

    suspend operator fun invoke() {
        viewModel.selectedIds.onEach {
            viewModel.wallpaperRepository.database.imageDao().setFavorite(it.key, false, System.currentTimeMillis())
        }
        viewModel.editMode.value = false
    }
}
