/*
 * Fills each list row from a UnitItem, putting its name into tv_name and its unit into tv_info.
 */
package com.bellaro.convert

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.clear.szwjgl.R

class ConvertItemAdapter : BaseQuickAdapter<UnitItem, BaseViewHolder>(R.layout.dxmsg_item_device) {

    override fun convert(holder: BaseViewHolder, item: UnitItem) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_info, item.unit)
    }
}
