/*
 * Receives taps and long presses on a grid cell, with the cell's adapter position.
 */
package callbacks

import android.view.View

interface ItemCallback {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int)
}
