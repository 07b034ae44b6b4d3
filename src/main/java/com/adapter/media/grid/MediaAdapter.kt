/*
 * Binds MediaItem rows to a thumbnail grid, loading each item's file through Glide.
 */
package com.adapter.media.grid

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.clear.szwjgl.R
import com.media.scan.data.MediaItem
import java.io.File

/**
 * Grid of media thumbnails; a selected item shows the check mark.
 */
class MediaAdapter(private val context: Context) : BaseQuickAdapter<MediaItem, BaseViewHolder>(R.layout.item_media_grid) {
    override fun convert(holder: BaseViewHolder, item: MediaItem) {
        Glide.with(context).load(File(item.path)).into(holder.getView<ImageView>(R.id.iv_thumb))
        // Set on every bind because holders are reused; otherwise a recycled row could keep
        // another item's mark.
        holder.setVisible(R.id.iv_selected, item.isSelected)
    }
}
