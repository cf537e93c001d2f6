package preview

import android.os.Bundle
import wallpaper.seed.WallpaperImage

/** What the grid hands the preview: the image, the transition's options and whether it animates. */
class PreviewRequest(val image: WallpaperImage, val options: Bundle?, val allowAnimation: Boolean)
