// Stand-in for the BaseRecyclerViewAdapterHelper library: the grid columns a row spans.
package lib.adapter.core.common.base.listener

import androidx.recyclerview.widget.GridLayoutManager

fun interface SpanSizeLookup {
    fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int
}
