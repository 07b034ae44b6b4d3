// Stand-in for the BaseRecyclerViewAdapterHelper library: the view holder with the setters this app calls.
package com.chad.library.adapter.base.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * A missing id goes unchecked here, unlike the library, which throws IllegalStateException
     * naming the id.
     */
    fun <T : View> getView(viewId: Int): T = itemView.findViewById(viewId)

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    fun setImageResource(viewId: Int, resId: Int): BaseViewHolder {
        getView<ImageView>(viewId).setImageResource(resId)
        return this
    }

    // true shows the view, false makes it invisible (it keeps its space).
    fun setVisible(viewId: Int, visible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    // true removes the view from the layout, false shows it.
    fun setGone(viewId: Int, gone: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (gone) View.GONE else View.VISIBLE
        return this
    }
}
