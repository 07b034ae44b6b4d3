/*
 * Drives the picture picker grid: a camera tile always comes first, then the caller's images, and
 * tapped positions form a pick-ordered selection that convert draws as numbers or ticks. The
 * CameraFirstList wrapper shifts every index by one, so adapter position n shows images[n - 1] and
 * writes go through to the caller's list. The selection stores adapter positions rather than
 * beans, so if the list changes, the marks stay on positions, not on pictures.
 */
package com.calvavo.wdfs.hndf.picker

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.clear.szwjgl.R

/**
 * The picker grid: the camera tile at position 0, then the pictures of [images]. The adapter's
 * data is a live view of [images], so the caller may refill that list and notify.
 */
class ImageSelectAdapter(
    private val context: Context,
    images: MutableList<ImageBean>,
    private val pickType: Int
) : BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_image_select, CameraFirstList(images)) {

    /** Selected adapter positions, in the order they were picked. */
    private val selected = mutableListOf<Int>()

    init {
        // Taps on the picture and on its container come through the child-click listener rather
        // than item clicks.
        addChildClickViewIds(R.id.iv_image, R.id.container)
    }

    /**
     * Position 0 yields the camera bean's type 0 and gets the camera layout; any other type gets
     * the select layout.
     */
    override fun getDefItemViewType(position: Int): Int = data[position].type

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == TYPE_CAMERA) createBaseViewHolder(parent, R.layout.item_image_camera)
        else createBaseViewHolder(parent, R.layout.item_image_select)
    }

    override fun convert(holder: BaseViewHolder, item: ImageBean) {
        if (item.type == TYPE_CAMERA) return
        Glide.with(context).load(item.url).into(holder.getView<ImageView>(R.id.iv_pic))
        // The index in selected is the pick order: the third picked picture has index 2 and shows
        // "3" in numbered mode, while -1 hides the mark.
        val order = selected.indexOf(holder.layoutPosition)
        holder.setVisible(R.id.tv_select, order >= 0)
        // Two-picture mode numbers the marks in pick order; single mode shows a tick.
        holder.setText(R.id.tv_select, if (pickType == 7) "${order + 1}" else "✓")
    }

    /** Marks or unmarks the picture at [position] in single-pick mode. */
    fun setSelected(position: Int, isSelected: Boolean) {
        if (isSelected) selectPosition(position, true) else deselectPosition(position)
    }

    /** Adds [position] after the earlier picks (two-picture mode), or removes it. */
    fun selectPosition(position: Int, isSelected: Boolean) {
        if (!isSelected) {
            deselectPosition(position)
        } else if (position !in selected) {
            selected.add(position)
        }
    }

    fun deselectPosition(position: Int) {
        // remove takes the element, so the position value is dropped and later picks move up one
        // place: picks [5, 2, 8] minus 2 leave 8 shown as "2".
        selected.remove(position)
    }

    fun clearSelection() {
        selected.clear()
    }

    /** [images] with the camera tile placed before it; writes go through to [images]. */
    private class CameraFirstList(private val images: MutableList<ImageBean>) : AbstractMutableList<ImageBean>() {
        private val camera = ImageBean("", TYPE_CAMERA)

        /**
         * One more than images, so an empty images list still shows the camera tile.
         */
        override val size: Int get() = images.size + 1

        override fun get(index: Int): ImageBean = if (index == 0) camera else images[index - 1]

        /**
         * Adapter index 0 or 1 both insert at the front of images, since nothing may go before the
         * camera tile.
         */
        override fun add(index: Int, element: ImageBean) = images.add(maxOf(index - 1, 0), element)

        override fun removeAt(index: Int): ImageBean = images.removeAt(index - 1)

        override fun set(index: Int, element: ImageBean): ImageBean = images.set(index - 1, element)
    }

    companion object {
        const val TYPE_CAMERA = 0
    }
}
