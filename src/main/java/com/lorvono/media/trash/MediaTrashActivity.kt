/*
 * Shows the device's photos, videos or both, chosen by the "file_type" intent extra, and lets the
 * user delete a selection of them. initView sets the title and click handlers, then calls
 * loadMedia. loadMedia fills mediaList on an io thread, then on the main thread hides the scanning
 * view and calls setupRecyclerView, which shows the list in a grid. Taps toggle selection, and
 * both taps and deletions refresh the counters through updateCounts. The disposable kept by
 * loadMedia is disposed on back press and in onDestroyHook.
 */
package com.lorvono.media.trash

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adapter.media.grid.MediaAdapter
import com.asca.fhffd.fgnt.BaseActivity
import app.ui.clicks.ClickBinder
import app.ui.clicks.helpers.StatusBarUtil
import lib.util.core.common.ToastUtils
import com.dialog.delete.result.DeleteDialog
import com.js.clear.szwjgl.R
import com.media.scan.data.MediaItem
import com.media.scan.data.MediaRepository
import com.prompt.delete.confirm.DeleteConfirmDialog
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MediaTrashActivity : BaseActivity() {
    private var adapter: MediaAdapter? = null
    /**
     * Filled only inside loadMedia and never cleared there, so a second call would append
     * duplicates.
     */
    private val mediaList = mutableListOf<MediaItem>() // 存放所有的图片和视频

    /**
     * 1 loads videos then photos, 2 only photos, 3 only videos; any other value keeps the layout's
     * title and leaves the list empty.
     */
    private var fileType: Int? = null
    var disposable: Disposable? = null // 用于保存订阅关系

    override fun onBackPressed() {
        disposable?.dispose()
        super.onBackPressed()
    }

    override fun getLayoutId() = R.layout.activity_trash


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarUtil.setLightMode(this, true)
        // Falls back to 1 when the extra is absent.
        fileType = intent?.getIntExtra("file_type", 1)
        when (fileType) {
            1 -> findViewById<TextView>(R.id.tv_title).text = "视频、图片专清"
            2 -> findViewById<TextView>(R.id.tv_title).text = "图片"
            3 -> findViewById<TextView>(R.id.tv_title).text = "短视频专清"
        }
        ClickBinder.bindDebouncedClick(findViewById<ImageView>(R.id.iv_back), object : ClickBinder.Listener {
            override fun onClick() {
                onBackPressed()
            }
        })
        ClickBinder.bindDebouncedClick(findViewById<TextView>(R.id.tv_clear), object : ClickBinder.Listener {
            override fun onClick() {
                // The selection is captured on tap, and this same list is what removeItems
                // receives once the dialog confirms.
                val filter = adapter?.data?.filter { it.isSelected }
                DeleteConfirmDialog.show(this@MediaTrashActivity, filter?.size ?: 0) {
                    removeItems(filter)
                }
            }
        })
        loadMedia()
    }

    fun loadMedia() {
        // Emits no items, only completion, so the create lambda serves just to run the repository
        // queries on the io scheduler.
        disposable = Flowable.create<Int>({ emitter ->
            when (fileType) {
                1 -> {
                    val videos = MediaRepository.getInstance(this).getVideos()
                    val photos = MediaRepository.getInstance(this).getPhotos()
                    mediaList.addAll(videos)
                    mediaList.addAll(photos)
                }

                2 -> {
                    mediaList.addAll(MediaRepository.getInstance(this).getPhotos())
                }

                3 -> {
                    mediaList.addAll(MediaRepository.getInstance(this).getVideos())
                }
            }
            // Completion is what moves control to doOnComplete on the main thread.
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                setupRecyclerView()
            }
            // A failed scan leaves the scanning view up.
            .subscribe({}, {})

    }

    override fun initData() {}

    override fun onDestroyHook() {
        disposable?.dispose()
    }

    /**
     * Null or empty input does nothing. Only items for which deleteMedia returns true leave the
     * adapter list. Items whose deletion fails stay in the list and stay selected, yet the result
     * dialog is still shown.
     */
    private fun removeItems(items: List<MediaItem>?) {
        if (!items.isNullOrEmpty()) {
            items.forEach { item ->
                if (MediaRepository.getInstance(this).deleteMedia(item)) {
                    adapter?.data?.remove(item)
                }
            }
            adapter?.notifyDataSetChanged()
            updateCounts()
            DeleteDialog(this).show()
        }
    }

    /**
     * For example, 3 selected out of 40 items sets the selected count to 3, enables the clear
     * button and sets the list size to 40. With nothing selected, clear is disabled.
     */
    private fun updateCounts() {
        val selectedList = adapter?.data?.filter { it.isSelected }
        if (selectedList != null && selectedList.size > 0) {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择${selectedList.size}张"
            findViewById<TextView>(R.id.tv_clear).setEnabled(true)
        } else {
            findViewById<TextView>(R.id.tv_select_count).text = "已选择0张"
            findViewById<TextView>(R.id.tv_clear).setEnabled(false)
        }
        val listSize = adapter?.data?.size ?: 0
        findViewById<TextView>(R.id.tv_list_size).text = "所有图片" + listSize
    }

    private fun setupRecyclerView() {
        adapter = MediaAdapter(this)
        // Four columns, scrolling vertically.
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.run {
            setEmptyView(R.layout.item_rv_media)
            setNewData(mediaList)
            setOnItemClickListener { clickedAdapter, _, position ->
                val item = clickedAdapter.data[position] as MediaItem
                // At most 10 items may be selected at once; deselecting is always allowed
                if ((adapter?.data?.filter { it.isSelected }?.size ?: 0) < 10 || item.isSelected) {
                    // With 10 items already selected, tapping an eleventh shows the toast instead,
                    // while tapping one of the 10 deselects it and drops the count to 9.
                    item.isSelected = !item.isSelected

                    clickedAdapter.notifyItemChanged(position)
                    updateCounts()
                } else {
                    ToastUtils.show("一次最多删除10个文件")
                }
            }
        }
        // Sets the counters and the clear button's state before the first tap.
        updateCounts()
    }
}
