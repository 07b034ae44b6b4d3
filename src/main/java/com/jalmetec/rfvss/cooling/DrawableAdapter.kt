/*
 * List adapter that shows each Drawable item in the iv_bg ImageView of an item_drawable row.
 */
package com.jalmetec.rfvss.cooling

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.clear.szwjgl.R

class DrawableAdapter(val mcontext: Context) : BaseQuickAdapter<Drawable, BaseViewHolder>(R.layout.item_drawable) {
    override fun convert(holder: BaseViewHolder, item: Drawable) {
        // Glide loads through the context given at construction rather than the holder's view
        // context.
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_bg))
    }

}
