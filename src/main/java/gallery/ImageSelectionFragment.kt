/*
 * Shows images in a three-column grid where a tap either toggles the item's selection or opens a
 * preview with a shared-element transition. selectionModeChange switches the adapter between these
 * two behaviors. It also starts or finishes a support action mode whose title shows the selected
 * count and whose delete item calls deleteSelected. The transitioning flag blocks new previews
 * once one has launched. sharedElementCallback, installed as the activity's exit callback, fills
 * in shared views missing from the map by finding the view holder whose item id sits in the
 * transition name.
 */
package gallery

import android.app.ActivityOptions
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.recyclerview.widget.GridLayoutManager
import callbacks.ItemCallback
import com.lanberia.app.wallpaper.nezuko.R
import contract.TransitionContract
import app.wallpaper.service.logDebug
import decoration.ItemSpacingDecoration
import images.ImageAdapter
import logging.ErrorLogger
import preview.PreviewRequest

abstract class ImageSelectionFragment : BaseFragment(), ItemCallback, ActionMode.Callback {
    val adapter by lazy { ImageAdapter(this) }
    var actionMode: ActionMode? = null
    /**
     * The result callback is empty; the launcher serves to start the preview with transition
     * options.
     */
    val transitionLauncher = registerForActivityResult(TransitionContract(1)) {
    }
    val sharedElementCallback = object : SharedElementCallback() {
        override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
            val namesMessage = "onMapSharedElements - names: $names"
            val className = Throwable().stackTrace[2].className
            Log.d("WALL_nezuko4#${if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)}", namesMessage)
            if (names != null && sharedElements != null) {
                try {
                    // Names that already have a view are left alone. A name too short for the id
                    // offset, or one with a non-numeric tail, throws; the catch logs it, and the
                    // names after it stay unmapped. A holder that is not laid out gives null,
                    // which also leaves that name unmapped.
                    names.forEach { name ->
                        if (sharedElements[name] == null) {
                            // The transition name carries the item id after its first 16 characters
                            binding.recyclerView.findViewHolderForItemId(name.substring(16).toLong())?.let { holder ->
                                val view = holder.itemView.findViewById<AppCompatImageView>(R.id.image)
                                val viewMessage = "onMapSharedElements - view:: - $view - ${name.substring(16)}}"
                                val viewClassName = Throwable().stackTrace[2].className
                                Log.d("WALL_nezuko4#${if (viewClassName == null) "null" else viewClassName.substring(viewClassName.lastIndexOf(".") + 1)}", viewMessage)
                                sharedElements[name] = view
                            }
                        }
                    }
                } catch (e: Exception) {
                    val errorClassName = Throwable().stackTrace[2].className
                    ErrorLogger.log("WALL_nezuko4#", if (errorClassName == null) "null" else errorClassName.substring(errorClassName.lastIndexOf(".") + 1), "onMapSharedElements", e)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The preview is another activity, and the exit callback registered here on the launching
        // activity is what maps shared elements when coming back from it.
        activity?.let { ActivityCompat.setExitSharedElementCallback(it, sharedElementCallback) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.apply {
            addItemDecoration(ItemSpacingDecoration(requireContext(), spacing(), 1))
            layoutManager = GridLayoutManager(requireContext(), 3)
            // The label is needed because inside apply a bare adapter would resolve to the
            // RecyclerView's own adapter property.
            adapter = this@ImageSelectionFragment.adapter
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater?.inflate(R.menu.image_selection, menu)
        return true
    }

    /**
     * Always returns true. It moves the action mode bar to the bottom by setting gravity on its
     * FrameLayout params, so the bar's layout params must be FrameLayout params.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = true.apply {
        activity?.findViewById<View>(R.id.action_mode_bar)?.let { bar: View ->
            (bar.layoutParams as FrameLayout.LayoutParams).run {
                gravity = Gravity.BOTTOM
                bar.requestLayout()
            }
        }
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        val message = "onActionItemClicked - item: $item"
        val className = Throwable().stackTrace[2].className
        Log.d("WALL_nezuko4#${if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)}", message)
        // Only action_delete is handled. The base deleteSelected does nothing, so a subclass has
        // to override it for delete to have any effect.
        when (item.itemId) {
            R.id.action_delete -> deleteSelected()
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Clearing the reference keeps later title updates and finish calls away from a mode that
        // has already ended.
        actionMode = null
    }

    override fun onItemClick(view: View, position: Int) {
        logDebug("onItemClick - position: $position")
        val item = adapter.getItem(position) ?: return
        if (adapter.isSelectionMode) {
            val selectedItem = adapter.currentList[position]
            if (selectedItem != null) {
                // Selection is keyed by imageId: toggling adds the id with true or removes it.
                // While adapter.selected is null the toggle is skipped and the title shows 0.
                if (adapter.isSelected(position)) {
                    adapter.selected?.remove(selectedItem.imageId)
                } else {
                    adapter.selected?.put(selectedItem.imageId, true)
                }
                adapter.notifyItemChanged(position)
            }
            val count = adapter.selected?.size ?: 0
            actionMode?.title = count.toString()
        } else if (!transitioning) {
            logDebug("onItemClick - view: $view - transitionName: ${view.transitionName} - isViewLoaded: ${view.tag != null}")
            // A preview opens only when the tapped view has a tag, which the log reads as the
            // image being loaded. transitioning is set before launch, so a second tap cannot start
            // another preview.
            if (view.tag != null) {
                try {
                    transitioning = true
                    transitionLauncher.launch(
                        PreviewRequest(item, view.run {
                            ActivityOptions.makeSceneTransitionAnimation(
                                activity,
                                view,
                                transitionName
                            )
                        }.toBundle(), false)
                    )
                    activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.alpha_out)
                } catch (e: Exception) {
                    val className = Throwable().stackTrace[2].className
                    ErrorLogger.log("WALL_nezuko4#", if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1), "onItemClick", e)
                }
            }
        }
    }

    override fun onItemLongClick(view: View, position: Int) {
        val message = "onItemLongClick - position: $position"
        val className = Throwable().stackTrace[2].className
        Log.d("WALL_nezuko4#${if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)}", message)
    }

    fun selectionModeChange(isSelectionMode: Boolean) {
        val message = "selectionModeChange - isSelectionMode: $isSelectionMode"
        val className = Throwable().stackTrace[2].className
        Log.d("WALL_nezuko4#${if (className == null) "null" else className.substring(className.lastIndexOf(".") + 1)}", message)
        adapter.isSelectionMode = isSelectionMode
        // The action mode is started or finished only when isViewLoaded is false. In either case
        // the adapter's mode is set first and every item is rebound afterwards.
        if (!isViewLoaded) {
            if (isSelectionMode) {
                val startClassName = Throwable().stackTrace[2].className
                Log.d("WALL_nezuko4#${if (startClassName == null) "null" else startClassName.substring(startClassName.lastIndexOf(".") + 1)}", "startActionMode")
                actionMode = (activity as AppCompatActivity).delegate.startSupportActionMode(this)
                val count = adapter.selected?.size ?: 0
                actionMode?.title = count.toString()
            } else {
                // The selection is cleared before the mode finishes, so old picks are not carried
                // into the next selection mode.
                adapter.selected?.clear()
                val finishClassName = Throwable().stackTrace[2].className
                Log.d("WALL_nezuko4#${if (finishClassName == null) "null" else finishClassName.substring(finishClassName.lastIndexOf(".") + 1)}", "finishActionMode")
                actionMode?.finish()
                actionMode = null
            }
        }
        // Rebinding the full range lets every cell show or hide its selection state for the new
        // mode.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    open fun deleteSelected() = Unit

    companion object {
        const val initialFlag = 0
    }
}
