package com.galnelor.ewfdf.judds

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asca.fhffd.fgnt.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.js.clear.szwjgl.R

/**
 * The shared plain screen: a title bar with back, a title and a list of names. A subclass sets
 * the title and the names in initData.
 */
abstract class ListScreenActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_clean_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    fun showPage(title: String, names: List<String>) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<RecyclerView>(R.id.recycler_view).adapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, names.toMutableList()) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    holder.setText(android.R.id.text1, item)
                }
            }
    }

    // Shows the bottom button with the given text; a click runs onClick.
    fun showAction(text: String, onClick: () -> Unit) {
        val action = findViewById<TextView>(R.id.tv_action)
        action.text = text
        action.visibility = View.VISIBLE
        action.setOnClickListener { onClick() }
    }
}
