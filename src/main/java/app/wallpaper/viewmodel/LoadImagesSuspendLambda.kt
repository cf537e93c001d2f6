package app.wallpaper.viewmodel

/** Loads the images of the given envs through MainViewModel.loadImages. */
internal class LoadImagesSuspendLambda(
    private val mainViewModel: MainViewModel,
    private val envs: HashMap<String, Int>
) {
    suspend operator fun invoke() = mainViewModel.loadImages(envs)
}
