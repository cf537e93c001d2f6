package gallery

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lanberia.app.wallpaper.nezuko.R
import databinding.FragmentImagesBinding

/** A page holding a grid; transitioning is set while a preview opens and cleared on return. */
abstract class BaseFragment : Fragment(R.layout.fragment_images) {
    lateinit var binding: FragmentImagesBinding
    var transitioning = false
    var isViewLoaded = false

    /** The gap between cells, in dp. */
    fun spacing() = 2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentImagesBinding(view.findViewById(R.id.recycler_view)!!)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        transitioning = false
    }
}
