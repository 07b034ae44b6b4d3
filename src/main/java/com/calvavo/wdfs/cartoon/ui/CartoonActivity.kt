/*
 * Shows the image passed in the "imageUri" extra and lets the user switch between the original and
 * five cartoon styles, saving whichever one is selected. A style image is made in two stages:
 * CartoonTask turns the source into a file, then UploadHelper sends that file along with a style
 * string and returns a path. That path is decoded into one of the bitmap1..bitmap5 slots, so
 * picking the same style again reuses the bitmap without a new request. The shared selectedType
 * decides which indicator shows, which slot is read or filled, which style string is sent and what
 * gets saved. Style clicks and saves run only inside AdHelper callbacks, and a finished save
 * closes the activity through SaveResultDialog.
 */
package com.calvavo.wdfs.cartoon.ui

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import lib.ad.core.common.AdHelper
import com.bumptech.glide.Glide
import app.net.upload.api.UploadHelper
import app.net.upload.api.UploadListener
import app.net.upload.api.LoadingDialog
import app.ui.dialog.common.ErrorDialog
import app.ui.dialog.common.SaveResultDialog
import app.ui.clicks.ClickBinder
import app.util.common.tools.ImageFiles
import app.util.common.tools.PathUtils
import app.ui.clicks.helpers.StatusBarUtil
import lib.util.core.common.ToastUtils
import cartoon.sdk.core.CartoonCallback
import cartoon.sdk.core.CartoonTask
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R
import java.io.File

class CartoonActivity : BaseActivity() {
    /**
     * Read from the "type" extra with a default of 1; outside code can read it but only this class
     * can assign it.
     */
    var type = 1
        private set

    override fun onDestroyHook() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cartoon
    }

    /**
     * Taken from the "imageUri" extra and left null if the extra is missing. Glide loads it
     * directly, and ImageFiles converts it for the cartoon task and for saving the original.
     */
    private var imageUri: String? = null

    /**
     * Must stay within 0..5, because every when in this class matches only those values and
     * ignores anything else.
     */
    private var selectedType = 0 // 0:原图, 1-5:卡通风格
    /**
     * Created on the first showLoading call and reused for every later request.
     */
    private var loadingDialog: LoadingDialog? = null
    override fun initView(savedInstanceState: Bundle?) {
        val rl = findViewById<RelativeLayout>(R.id.rl)
        StatusBarUtil.fitTopLayout(this, rl)
        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")

        
        // 加载原图到预览区域
        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture))
        
        // 加载原图到原图选项
        val ri = Glide.with(this)
            .load(imageUri).placeholder(R.mipmap.ic_cartoon_placeholder)
        // The placeholder fills the original-option thumbnail until Glide finishes loading
        // imageUri.
        ri
            .into(findViewById<ImageView>(R.id.iv_yuantu))
        
        // 默认选中原图
        selectedType = 0
        // The preview already holds the original, so only the indicators need updating; this
        // leaves view_select_0 as the only visible one.
        updateSelectView()

        // 保存按钮
        ClickBinder.bindDebouncedClick(findViewById<TextView>(R.id.tv_save), object : ClickBinder.Listener {
            override fun onClick() {
                // Saving runs only from the AdHelper.showRewardVideo callback, not directly on
                // the click.
                AdHelper.showRewardVideo(this@CartoonActivity) {
                    saveCurrentImage()
                }
            }
        })
        
        // 关闭按钮
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        
        // 原图选项
        ClickBinder.bindDebouncedClick(findViewById<RelativeLayout>(R.id.rl_yutu), object : ClickBinder.Listener {
            override fun onClick() {
                // Each option changes the selection only inside the AdHelper.showInterstitial callback.
                // The debounced binding keeps repeated taps from queuing several runs.
                AdHelper.showInterstitial(this@CartoonActivity) {
                    // The index must be set before refreshImage, which reads selectedType for the
                    // indicators, the cache slot and the style choice.
                    setSelectedType(0)
                    refreshImage()
                }
            }
        })
        
        // Each option area maps to a fixed index that lines up with the style table in
        // loadCartoonImage; for example, rl_rmf sets 1, which sends "jpcartoon_head".
        ClickBinder.bindDebouncedClick(findViewById<RelativeLayout>(R.id.rl_rmf), object : ClickBinder.Listener {
            override fun onClick() {
                AdHelper.showInterstitial(this@CartoonActivity) {
                    setSelectedType(1)
                    refreshImage()
                }
            }
        })
        
        ClickBinder.bindDebouncedClick(findViewById<RelativeLayout>(R.id.rl_qtrmf), object : ClickBinder.Listener {
            override fun onClick() {
                AdHelper.showInterstitial(this@CartoonActivity) {
                    setSelectedType(2)
                    refreshImage()
                }
            }
        })
        
        ClickBinder.bindDebouncedClick(findViewById<RelativeLayout>(R.id.rl_qtgmf), object : ClickBinder.Listener {
            override fun onClick() {
                AdHelper.showInterstitial(this@CartoonActivity) {
                    setSelectedType(3)
                    refreshImage()
                }
            }
        })
        
        ClickBinder.bindDebouncedClick(findViewById<RelativeLayout>(R.id.rl_fgmh), object : ClickBinder.Listener {
            override fun onClick() {
                AdHelper.showInterstitial(this@CartoonActivity) {
                    setSelectedType(4)
                    refreshImage()
                }
            }
        })
        
        ClickBinder.bindDebouncedClick(findViewById<RelativeLayout>(R.id.rl_mengm), object : ClickBinder.Listener {
            override fun onClick() {
                AdHelper.showInterstitial(this@CartoonActivity) {
                    setSelectedType(5)
                    refreshImage()
                }
            }
        })
    }
    
    // Bitmap缓存
    private var bitmap1: Bitmap? = null
    /**
     * bitmap1 through bitmap5 hold one result per style index. They are filled only by
     * setImageFromPath after a successful upload and kept for the life of the activity.
     */
    private var bitmap2: Bitmap? = null
    private var bitmap3: Bitmap? = null
    private var bitmap4: Bitmap? = null
    private var bitmap5: Bitmap? = null
    
    
    
    /**
     * Only stores the index and updates no views, so callers must follow it with refreshImage.
     */
    fun setSelectedType(type: Int) {
        selectedType = type
    }
    
    /**
     * Clears the preview and updates the indicators first, then shows the original, a cached
     * bitmap, or starts a generation when the slot is empty. For example, choosing 3 the first
     * time finds bitmap3 null and calls loadCartoonImage with "hkcartoon"; choosing 3 again shows
     * bitmap3 at once.
     */
    private fun refreshImage() {
        showCurrentImage()
        when (selectedType) {
            0 -> {
                // 原图
                Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))
            }
            1 -> {
                if (bitmap1 == null) {
                    loadCartoonImage()
                } else {
                    Glide.with(this).load(bitmap1!!).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            2 -> {
                if (bitmap2 == null) {
                    loadCartoonImage()
                } else {
                    Glide.with(this).load(bitmap2!!).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            3 -> {
                if (bitmap3 == null) {
                    loadCartoonImage()
                } else {
                    Glide.with(this).load(bitmap3!!).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            4 -> {
                if (bitmap4 == null) {
                    loadCartoonImage()
                } else {
                    Glide.with(this).load(bitmap4!!).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            5 -> {
                if (bitmap5 == null) {
                    loadCartoonImage()
                } else {
                    Glide.with(this).load(bitmap5!!).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
        }
    }
    
    /**
     * Repeated calls reuse the same dialog instead of creating another one.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog?.show()
        }
    }
    
    /**
     * On failure the ErrorDialog opens before the loading dialog closes. The isShowing check skips
     * dismissing a dialog that is not open, and if showLoading never ran, only the error dialog
     * appears.
     */
    private fun dismissLoading(success: Boolean) {
        if (!success) {
            ErrorDialog(this).show()
        }
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }
    
    private fun showCurrentImage() {
        updateSelectView()
        // 清空预览
        Glide.with(this)
            .load("")
            .into(findViewById<ImageView>(R.id.iv_picture))
    }
    
    /**
     * Exactly one of the six indicators is visible when selectedType is in 0..5; an out-of-range
     * index hides them all.
     */
    private fun updateSelectView() {
        // 更新所有选中指示器的显示状态
        findViewById<View>(R.id.view_select_0).visibility = if (selectedType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (selectedType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (selectedType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (selectedType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (selectedType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (selectedType == 5) View.VISIBLE else View.GONE
    }
    
    private fun loadCartoonImage() {
        showLoading()
        
        // Maps the current index to the style string that is passed to the upload call.
        val typeValue = when (selectedType) {
            1 -> "jpcartoon_head"
            2 -> "jpcartoon"
            3 -> "hkcartoon"
            4 -> "classic_cartoon"
            5 -> "tccartoon"
            else -> ""
        }
        
        // Any index outside 1..5 falls to the else branch and stops here. The ErrorDialog shows
        // and the loading dialog closes without starting a task.
        if (typeValue.isEmpty()) {
            dismissLoading(false)
            return
        }
        
        // The task reads the source image as a file URI; its result file is only an intermediate
        // input for the upload below.
        val cartoonTask = CartoonTask.create(this@CartoonActivity, ImageFiles.toFileUri(imageUri))
        cartoonTask.setMode(4)
        cartoonTask.subscribe(object : CartoonCallback {
            override fun onStart() {
            }
            
            // The task's output file path is converted and encoded before it is handed to the
            // uploader together with typeValue.
            override fun onSuccess(file: File?) {
                // 上传并转换
                val uploader = UploadHelper()
                val encodedPath = PathUtils.encodePath(ImageFiles.toFilePath(file?.absolutePath))
  
                uploader.upload(1, encodedPath, "", typeValue, -1, "", object : UploadListener {
                    override fun onSuccess(path: String?) {
                        // The upload callbacks touch dialogs and views, so they switch to the main
                        // thread before running.
                        runOnUiThread {
                            dismissLoading(true)
                            // Closing the loading dialog with success shows no error dialog; the
                            // returned path then fills the slot for the current selectedType.
                            setImageFromPath(path)
                        }
                    }
                    
                    override fun onFail() {
                        runOnUiThread {
                            dismissLoading(false)
                        }
                    }
                })
            }
            
            // If the task fails, the upload never starts, and the error dialog closes the loading
            // state on the main thread.
            override fun onError(throwable: Throwable?) {
                runOnUiThread {
                    dismissLoading(false)
                }
            }
        })
    }
    
    /**
     * Resolves the returned path, decodes it into the bitmap slot for the current index and shows
     * it. Index 0 has no branch because loadCartoonImage never runs for the original.
     */
    private fun setImageFromPath(path: String?) {
        when (selectedType) {
            1 -> {
                bitmap1 = ImageFiles.decodeFile(PathUtils.resolvePath(path))
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                bitmap2 = ImageFiles.decodeFile(PathUtils.resolvePath(path))
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                bitmap3 = ImageFiles.decodeFile(PathUtils.resolvePath(path))
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                bitmap4 = ImageFiles.decodeFile(PathUtils.resolvePath(path))
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                bitmap5 = ImageFiles.decodeFile(PathUtils.resolvePath(path))
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }
    
    /**
     * Index 0 decodes the original from imageUri and saves it directly. Indexes 1..5 save only
     * when their slot is filled; an empty slot does nothing, with no dialog and no toast.
     */
    private fun saveCurrentImage() {
        when (selectedType) {
            0 -> {
                // 原图直接保存
                val bitmap = ImageFiles.decodeFile(ImageFiles.toFilePath(imageUri))
                val path = ImageFiles.saveToFile(bitmap, this)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                // Closing the result dialog ends the activity, so a save finishes the whole flow.
                val saveResultDialog = SaveResultDialog(this,1)
                saveResultDialog.setOnCloseListener(object : SaveResultDialog.OnCloseListener {
                    override fun onClose() {
                        finish()
                    }
                })


                saveResultDialog.show()
            }
            1 -> bitmap1?.let { saveBitmap(it) }
            2 -> bitmap2?.let { saveBitmap(it) }
            3 -> bitmap3?.let { saveBitmap(it) }
            4 -> bitmap4?.let { saveBitmap(it) }
            5 -> bitmap5?.let { saveBitmap(it) }
        }
    }
    
    /**
     * Saves the bitmap to a file, registers it in MediaStore as a JPEG at that path, then sends
     * the scanner broadcast and opens the same closing result dialog.
     */
    private fun saveBitmap(bitmap: Bitmap) {
        try {
            val path = ImageFiles.saveToFile(bitmap, this)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, path)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // The !! throws if insert returns null; that lands in the catch below, so no result
            // dialog shows.
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
            val saveResultDialog = SaveResultDialog(this,1)
            saveResultDialog.setOnCloseListener(object : SaveResultDialog.OnCloseListener {
                override fun onClose() {
                    finish()
                }
            })


            saveResultDialog.show()
        } catch (e: Exception) {
            // Any failure in the steps above leaves the activity open and shows only a toast.
            e.printStackTrace()
            ToastUtils.show("保存失败")
        }
    }
}
