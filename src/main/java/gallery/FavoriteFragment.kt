/*
 * Gives the favourites page its view model and image list. The delete job invokes
 * DeleteItemSelectedJob directly in the caller's coroutine, with no dispatcher switch here.
 */
package gallery

import androidx.lifecycle.ViewModelProvider
import app.wallpaper.viewmodel.DeleteItemSelectedJob
import app.wallpaper.viewmodel.FavoritePageViewModel

/** The favourites; delete unfavourites the selection. */
class FavoriteFragment : SelectionPageFragment<FavoritePageViewModel>() {
    override val viewModel by lazy { ViewModelProvider(this).get(FavoritePageViewModel::class.java) }

    override fun images() = viewModel.favoriteImages

    override suspend fun deleteJob() = DeleteItemSelectedJob(viewModel)()
}
