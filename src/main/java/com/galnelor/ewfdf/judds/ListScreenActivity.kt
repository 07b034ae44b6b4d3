/*
 * Gives simple list screens one layout and three helpers. showPage sets the title and replaces the
 * adapter with a fresh copy of the names. showMediaPage adds confirm-and-delete on tap, followed
 * by a reload. showAction reveals and rebinds the bottom button. Calling a helper again replaces
 * what it set before, which is how subclasses refresh after deleting.
 */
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
import com.media.scan.data.MediaItem
import com.media.scan.data.MediaRepository
import com.prompt.delete.confirm.DeleteConfirmDialog

/**
 * The shared plain screen: a title bar with back, a title and a list of names. A subclass sets
 * the title and the names in initData; a tap on a row runs onTap with its position.
 */
abstract class ListScreenActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_clean_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    fun showPage(title: String, names: List<String>, onTap: ((Int) -> Unit)? = null) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<RecyclerView>(R.id.recycler_view).adapter =
            object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, names.toMutableList()) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    holder.setText(android.R.id.text1, item)
                }
            }.apply { if (onTap != null) setOnItemClickListener { _, _, position -> onTap(position) } }
    }

    // Lists the files by name; a tapped file is deleted after a confirmation and the list reloads.
    fun showMediaPage(title: String, load: () -> List<MediaItem>) {
        val items = load()
        // items is captured on each call, so a tap deletes the row shown at that moment; the
        // recursive call reloads through load and replaces the adapter.
        showPage(title, items.map { it.name }) { position ->
            DeleteConfirmDialog.show(this, 1) {
                MediaRepository.getInstance(this).deleteMedia(items[position])
                showMediaPage(title, load)
            }
        }
    }

    // Shows the bottom button with the given text; a click runs onClick.
    fun showAction(text: String, onClick: () -> Unit) {
        val action = findViewById<TextView>(R.id.tv_action)
        action.text = text
        action.visibility = View.VISIBLE
        // Setting a listener replaces the previous one, so rerunning initData leaves exactly one
        // action bound.
        action.setOnClickListener { onClick() }
    }
}
