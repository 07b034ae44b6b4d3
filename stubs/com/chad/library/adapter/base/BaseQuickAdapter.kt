// Stand-in for the BaseRecyclerViewAdapterHelper library: a RecyclerView adapter base with the members this app calls.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.adapter.core.common.base.listener.OnItemChildClickListener
import lib.adapter.core.common.base.listener.SpanSizeLookup

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    companion object {
        const val EMPTY_VIEW = 0x10000555
    }

    open var data: MutableList<T> = data ?: arrayListOf()

    private var emptyLayoutResId = 0
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var spanSizeLookup: SpanSizeLookup? = null
    private val childClickViewIds = LinkedHashSet<Int>()

    protected abstract fun convert(holder: VH, item: T)

    fun setNewData(list: MutableList<T>?) {
        data = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    // Shown as the only row while data is empty.
    fun setEmptyView(layoutResId: Int) {
        emptyLayoutResId = layoutResId
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = data[position]

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setGridSpanSizeLookup(lookup: SpanSizeLookup?) {
        spanSizeLookup = lookup
    }

    private fun hasEmptyView() = emptyLayoutResId != 0 && data.isEmpty()

    override fun getItemCount(): Int = if (hasEmptyView()) 1 else data.size

    override fun getItemViewType(position: Int): Int =
        if (hasEmptyView()) EMPTY_VIEW else getDefItemViewType(position)

    open fun getDefItemViewType(position: Int): Int = 0

    open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, layoutResId)

    /**
     * Always builds a plain BaseViewHolder and casts it. The library instead builds an instance of
     * the adapter's own VH class by reflection, so a VH subclass is never created here.
     */
    @Suppress("UNCHECKED_CAST")
    fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): VH =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == EMPTY_VIEW) return createBaseViewHolder(parent, emptyLayoutResId)
        val holder = onCreateDefViewHolder(parent, viewType)
        holder.itemView.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, position)
        }
        childClickViewIds.forEach { id ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, v, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == EMPTY_VIEW) return
        convert(holder, data[position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = getItemViewType(position)
                if (type == EMPTY_VIEW) return manager.spanCount
                // With no lookup set, a row spans one column here, where the library asks the
                // grid's previous lookup.
                return spanSizeLookup?.getSpanSize(manager, type, position) ?: 1
            }
        }
    }
}
