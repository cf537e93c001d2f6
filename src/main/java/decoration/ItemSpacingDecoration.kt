/*
 * Converts the dp spacing to pixels once and adds it as an inset on every side of each cell.
 */
package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/** Spaces the cells by spacing dp, with a double gap along the list's orientation. */
class ItemSpacingDecoration(context: Context, spacing: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {
    /**
     * For example, 2 dp at density 2.75 gives 5.5, which rounds to 6 px.
     */
    private val space = (spacing * context.resources.displayMetrics.density).roundToInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(space, space, space, space)
        } else {
            // For any orientation other than vertical, only the right inset is doubled: for
            // example, 6 px on three sides and 12 px on the right.
            outRect.set(space, space, space * 2, space)
        }
    }
}
