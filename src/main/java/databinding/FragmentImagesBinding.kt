/*
 * Holds the grid page's recycler view, which BaseFragment finds and passes in.
 */
package databinding

import androidx.recyclerview.widget.RecyclerView

class FragmentImagesBinding(val recyclerView: RecyclerView)
