/*
 * Counts the images of each category through the image DAO, using the repository's sortBy
 * preference, and posts the whole map to categoryItemCounts in one update.
 */
package app.wallpaper.viewmodel

import app.wallpaper.service.logDebug
import wallpaper.seed.CurrentWallpaper

class CategoryItemCountJob(
    val categories: List<CurrentWallpaper>,
    val viewModel: CategoryPageViewModel
) {
    fun run() {
        val startTime = System.currentTimeMillis()
        val categoryItemCount = HashMap<String, Int>()
        categories.forEach { category ->
            categoryItemCount[category.id] = viewModel.wallpaperRepository.database.imageDao().countByCategory(
                category.id, viewModel.wallpaperRepository.preferences.sortBy
            )
        }
        // postValue allows run() to be called from a background thread; a duplicate category id
        // keeps the last count.
        viewModel.categoryItemCounts.postValue(categoryItemCount)
        logDebug("loadCategoryItemCount - time: ${System.currentTimeMillis() - startTime}")
    }
}
