/*
 * Binds each AppItem to a row with its title and a check icon chosen by isChecked;
 * CoolingDoneActivity supplies the items through setNewData.
 */
package com.jalmetec.rfvss.cooling

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.clear.szwjgl.R

import app.data.core.base.AppItem

class CoolingAppAdapter(mcontext: Context) : BaseQuickAdapter<AppItem, BaseViewHolder>(R.layout.cooling_appitem) {

    override fun convert(holder: BaseViewHolder, item: AppItem) {
        holder.setText(R.id.tv_title,item.title)
        // Exactly one icon shows per row: select_iv when the item is unchecked, seled_iv when it
        // is checked.
        if (!item.isChecked ){
            holder.setVisible(R.id.select_iv, true)
            // setGone removes the hidden icon from the layout instead of leaving a blank space.
            holder.setGone(R.id.seled_iv, true)
        }else{
            holder.setGone(R.id.select_iv, true)
            holder.setVisible(R.id.seled_iv, true)
        }

    }

}
