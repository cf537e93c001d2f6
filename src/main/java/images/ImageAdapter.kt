/*
 * A ListAdapter for the image grid. Submitted lists are diffed by id and then by equality. Each
 * bind loads the cell's image with Glide, dims selected cells in selection mode, and forwards taps
 * to the callback with the holder's current position.
 */
package images

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import callbacks.ItemCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lanberia.app.wallpaper.nezuko.R
import wallpaper.seed.WallpaperImage

/**
 * The image grid. A cell's image view carries "transition_name_" + id and gets a tag once its
 * image has loaded; selected holds the imageIds chosen in selection mode.
 */
class ImageAdapter(private val callback: ItemCallback) : ListAdapter<WallpaperImage, ImageAdapter.Holder>(Diff) {
    var isSelectionMode = false
    val selected: HashMap<String, Boolean>? = HashMap()

    init {
        // Each image's id serves as its stable id, so RecyclerView keeps track of cells across
        // list changes.
        setHasStableIds(true)
    }

    /**
     * Returns null instead of throwing for a position outside the current list.
     */
    public override fun getItem(position: Int): WallpaperImage? = currentList.getOrNull(position)

    override fun getItemId(position: Int): Long = currentList[position].id

    /**
     * Selection is keyed by imageId, while the stable ids and the diffing use id.
     */
    fun isSelected(position: Int): Boolean = selected?.containsKey(currentList[position].imageId) == true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = currentList[position]
        val image = holder.image
        image.transitionName = "transition_name_" + item.id
        // For example, a selected cell in selection mode is drawn at 40% opacity; outside
        // selection mode every cell is opaque.
        image.alpha = if (isSelectionMode && isSelected(position)) 0.4f else 1f
        // The tag is cleared before loading, so a recycled cell does not keep the previous image's
        // tag while the new image loads.
        image.tag = null
        Glide.with(image).load(item.url).into(object : DrawableImageViewTarget(image) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                super.onResourceReady(resource, transition)
                image.tag = item.id
            }
        })
        // bindingAdapterPosition is read at click time, so it reflects moves made since binding;
        // it is NO_POSITION (-1) if the item has been removed.
        image.setOnClickListener { callback.onItemClick(it, holder.bindingAdapterPosition) }
        image.setOnLongClickListener { callback.onItemLongClick(it, holder.bindingAdapterPosition); true }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = view.findViewById(R.id.image)
    }

    object Diff : DiffUtil.ItemCallback<WallpaperImage>() {
        override fun areItemsTheSame(oldItem: WallpaperImage, newItem: WallpaperImage) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: WallpaperImage, newItem: WallpaperImage) = oldItem == newItem
    }
}
