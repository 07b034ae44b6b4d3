// Stand-in for the BaseRecyclerViewAdapterHelper library: a click on a child view of a row.
package lib.adapter.core.common.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
