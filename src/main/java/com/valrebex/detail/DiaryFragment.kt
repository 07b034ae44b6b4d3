/*
 * Lists the diaries read from DiaryStorage and opens DiaryDetailActivity either for a tapped diary
 * or for a fresh one. Every opening passes showList as the callback, so when the detail page calls
 * back, the list is read again from storage and rebuilt. initViews wires the views once and draws
 * the first list.
 */
package com.valrebex.detail

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.clicks.helpers.StatusBarUtil
import com.asca.fhffd.fgnt.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.clear.szwjgl.R
import diarybook.feature.common.core.DiaryStorage
import diarybook.feature.common.core.DiaryBean
import java.util.Calendar

/**
 * The diary tab: the saved diaries by date and title, each opening its detail page, and a button
 * that starts a new diary dated today. The list is shown again after a save or a delete.
 */
class DiaryFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_diary

    override fun initViews() {
        StatusBarUtil.fitTopLayout(requireActivity(), requireView().findViewById<TextView>(R.id.tv_diary_top))
        requireView().findViewById<RecyclerView>(R.id.rv_diary).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<TextView>(R.id.tv_write).setOnClickListener {
            val today = Calendar.getInstance()
            // Calendar months count from 0, hence the + 1: the 5th of March is stored as [year, 3,
            // 5].
            val date = intArrayOf(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
            DiaryDetailActivity.start(requireActivity(), DiaryBean(0, date)) { showList() }
        }
        showList()
    }

    override fun onLazyLoad() {}

    /**
     * Each call builds a new adapter from a fresh read, so the list shows whatever the detail page
     * saved or removed.
     */
    private fun showList() {
        val diaries = DiaryStorage.getList()
        requireView().findViewById<RecyclerView>(R.id.rv_diary).adapter =
            object : BaseQuickAdapter<DiaryBean, BaseViewHolder>(android.R.layout.simple_list_item_2, diaries) {
                override fun convert(holder: BaseViewHolder, item: DiaryBean) {
                    // Every stored diary must carry a three-number date, because a null date
                    // throws here.
                    val date = item.date!!
                    holder.setText(android.R.id.text1, "${date[0]}年${date[1]}月${date[2]}日")
                    holder.setText(android.R.id.text2, item.title)
                }
            }.apply {
                // The click reads the same list the adapter was built from, so a position maps
                // straight to its diary.
                setOnItemClickListener { _, _, position ->
                    DiaryDetailActivity.start(requireActivity(), diaries[position]) { showList() }
                }
            }
    }
}
