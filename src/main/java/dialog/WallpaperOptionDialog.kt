/*
 * Shows a list dialog whose rows come from the wallpaper_options array and reports the chosen
 * row's WallpaperManager flag to the host activity.
 */
package dialog

import android.app.Dialog
import android.app.WallpaperManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lanberia.app.wallpaper.nezuko.R

/** Asks where to set the wallpaper: home, lock or both, as WallpaperManager flags. */
class WallpaperOptionDialog : DialogFragment() {

    interface Listener {
        fun onWallpaperOptionClick(which: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Rows map to flags by index: 0 is home, 1 is lock and 2 is both. The array's rows must
        // follow this order, with at most three.
        val flags = intArrayOf(
            WallpaperManager.FLAG_SYSTEM,
            WallpaperManager.FLAG_LOCK,
            WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        )
        // The host activity must implement Listener, or the cast fails when a row is tapped.
        return AlertDialog.Builder(requireContext())
            .setItems(R.array.wallpaper_options) { _, index -> (activity as Listener).onWallpaperOptionClick(flags[index]) }
            .create()
    }
}
