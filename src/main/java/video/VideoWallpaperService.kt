/*
 * Each surface gets its own VideoEngine, whose MediaPlayer is created when the surface appears,
 * paused and resumed with visibility, and released when the surface goes away.
 */
package video

import android.media.MediaPlayer
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.SurfaceHolder

/** A live wallpaper that plays getVideoPath() muted and looping on its surface. */
abstract class VideoWallpaperService : WallpaperService() {

    abstract fun getVideoPath(): String

    override fun onCreateEngine(): Engine = VideoEngine()

    inner class VideoEngine : Engine() {
        var player: MediaPlayer? = null

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            val path = getVideoPath()
            // An empty path leaves player null, so the visibility and destroy callbacks then do
            // nothing.
            if (path.isEmpty()) return
            try {
                player = MediaPlayer().apply {
                    setSurface(holder.surface)
                    setDataSource(path)
                    isLooping = true
                    setVolume(0f, 0f)
                    // prepare() is synchronous and throws on an unreadable source; the catch then
                    // logs, and player keeps its old value because the assignment never completes.
                    prepare()
                    start()
                }
            } catch (e: Exception) {
                Log.e("WALL_nezuko4#VideoWallpaperService", "onSurfaceCreated - path: $path", e)
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) player?.start() else player?.pause()
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            // Releasing before super and clearing the field keeps a later visibility change from
            // reaching a released player.
            player?.release()
            player = null
            super.onSurfaceDestroyed(holder)
        }
    }
}
