/*
 * Shows the device's gallery images in a four-column grid, lets the user pick one image (or
 * exactly two when pickType is 7), and forwards the chosen file paths to the cartoon screen
 * according to pickType. initView reads the launch extras, builds the adapter over
 * selectableImages and fills it through loadImages; taps on grid cells update selectedPositions
 * together with selectedPaths or chosenPaths. The camera tile goes through checkPermissions to
 * CameraActivity, and onActivityResult registers the new photo, reloads the grid and preselects
 * position 1. The confirm button shows an interstitial ad before submitSelection reads the same
 * selection state.
 */
package com.calvavo.wdfs.hndf.picker

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.asca.fhffd.fgnt.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvavo.wdfs.cartoon.ui.CartoonActivity
import com.calvavo.wdfs.cartoon.ui.CartoonActivity as CartoonEffectActivity
import com.calvavo.wdfs.cartoon.ui.CartoonActivity as CartoonEnhanceActivity
import com.calvavo.wdfs.cartoon.ui.CartoonActivity as CartoonFilterActivity
import com.calvavo.wdfs.cartoon.ui.CartoonActivity as CartoonStyleActivity
import com.js.clear.szwjgl.R
import com.calvavo.wdfs.hndf.picker.ImageSelectAdapter
import com.calvavo.wdfs.hndf.picker.ImageBean
import org.greenrobot.eventbus.EventBus
import java.io.File
import io.reactivex.functions.Consumer
import lib.permission.core.Permission
import lib.permission.core.PermissionRequest
import lib.dialog.core.common.StepDialog
import lib.dialog.core.common.AgeSelectDialog
import app.dialog.common.view.PermissionDialog
import lib.ad.core.common.AdHelper
import lib.adapter.core.common.base.listener.OnItemChildClickListener
import lib.adapter.core.common.base.listener.SpanSizeLookup
import app.ui.clicks.ClickBinder
import app.permission.common.helper.PermissionHelper as PermissionUtils
import appkit.common.util.helper.SpUtils
import app.ui.clicks.helpers.StatusBarUtil
import lib.util.core.common.ToastUtils

class ImagePickerActivity : BaseActivity() {

    /**
     * Created only when the settings prompt is needed, and rebuilt each time showPermissionDialog
     * runs.
     */
    private var settingsDialog: PermissionDialog? = null

    /**
     * Selects the flow: 7 means two-image selection, and every other value means single selection
     * routed by submitSelection. It defaults to 1 and is overwritten from the "type" extra in
     * initView before the adapter is built.
     */
    var pickType = 1

    var isCameraToGallery = false

    var imageAdapter: ImageSelectAdapter? = null

    /**
     * Sent with the CameraActivity request and checked again in onActivityResult, so the two must
     * stay equal.
     */
    private val requestCodeCamera = 1

    /**
     * Backing list shared with imageAdapter. loadImages clears and refills it in place, so the
     * adapter keeps the same list reference.
     */
    private val selectableImages = mutableListOf<ImageBean>()

    /**
     * Adapter positions currently selected, always mapped to true. Its size drives the two-image
     * counter and the limit of 2. In single mode it holds at most one key.
     */
    var selectedPositions: MutableMap<Int, Boolean> = mutableMapOf()

    private var ageDialog: AgeSelectDialog? = null

    private var stepDialog: StepDialog? = null

    /**
     * Paths chosen in two-image mode, kept in tap order. submitSelection sends index 0 as
     * "imageUri" and index 1 as "imageUri_one".
     */
    val selectedPaths = mutableListOf<String>()

    /**
     * Path chosen in single mode. The code clears it before each add, so it holds at most one
     * entry.
     */
    val chosenPaths = mutableListOf<String>()

    private val permissions = arrayOf(
        Manifest.permission.CAMERA
    )

    override fun getLayoutId(): Int
        = R.layout.activity_image_picker
    @SuppressLint("WrongThread")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The photo path comes back in the "imageUri" extra. A cancelled capture or a missing path
        // leaves the current selection untouched.
        if (requestCode == requestCodeCamera && resultCode == RESULT_OK && data is Intent){
            val path=data.getStringExtra("imageUri")
            if (path != null) {
                // For these two manufacturers on API 29 and above, no MediaStore row is inserted
                // here. Only the scan broadcast below runs for them.
                if (Build.MANUFACTURER.uppercase()=="OPPO" && Build.VERSION.SDK_INT>=29){
                }else if(Build.MANUFACTURER.uppercase()=="XIAOMI" && Build.VERSION.SDK_INT>=29){
                }else{
                    // Registers the JPEG path directly in the external images table. Any failure
                    // is swallowed, so the broadcast and reselection still happen.
                    try {
                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.DATA, path)
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    }catch (e: Exception){

                    }
                }
                sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
                )
                // The grid reload is delayed by one second and runs after the selection reset
                // below, which happens at once.
                Handler().postDelayed({
                    loadImages(this)
                }, 1000)
                // Any earlier selection is dropped so the new photo becomes the only pick. In
                // two-image mode that leaves the counter at 1/2.
                imageAdapter!!.clearSelection()
                selectedPositions.clear()
                selectedPaths.clear()
                chosenPaths.clear()
                // The photo is recorded at adapter position 1 in both modes, so selectedPositions
                // and the adapter agree on that index.
                selectedPositions[1] = true
                if(pickType==7){
                    selectedPaths.add(path)
                    imageAdapter!!.selectPosition(1,true)
                    findViewById<TextView>(R.id.tv_sure).text = "下一步1/2"
                }else{
                    chosenPaths.add(path)
                    imageAdapter!!.setSelected(1,  true)
                    findViewById<TextView>(R.id.tv_sure).text = "下一步"
                }
                // Only position 1 is redrawn here; the delayed loadImages later refreshes the
                // whole list.
                imageAdapter?.notifyItemChanged(1)
            }
        }
    }
    @SuppressLint("SuspiciousIndentation")
    override fun initData(){
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }

        })
        // Clicks are debounced, and submitSelection runs only from the callback passed to
        // AdHelper.showInterstitial.
        ClickBinder.bindDebouncedClick(findViewById<TextView>(R.id.tv_sure), object : ClickBinder.Listener{
            override fun onClick() {
                AdHelper.showInterstitial(this@ImagePickerActivity){
                    submitSelection()
                }
            }

        })
    }

    private fun openCamera() {
        val ih= Intent(this, CameraActivity::class.java)
        ih.putExtra("isTake",true)
        startActivityForResult(
            ih,requestCodeCamera
        )
    }

    private fun showPermissionDialog() {
        settingsDialog = PermissionDialog(this,1)
        settingsDialog!!.setListener(object :PermissionDialog.Listener{
            override fun onConfirm() {
                PermissionUtils.openSettings(this@ImagePickerActivity)
            }
        })
        settingsDialog!!.show()
    }

    /**
     * Reads the state built by the grid taps and onActivityResult. Every branch that navigates
     * calls finish(), so this picker leaves the back stack.
     */
    private fun submitSelection() {

        // Two-image mode needs exactly two paths. Fewer shows a toast and stays on screen; the tap
        // handler never allows more than two.
        if(pickType==7){
            if(selectedPaths.size==2){
                val intent =Intent(this, CartoonEffectActivity::class.java)
                intent.putExtra("type",pickType)
                intent.putExtra("imageUri",selectedPaths[0])
                intent.putExtra("imageUri_one",selectedPaths[1])
                startActivity(intent)
                finish()
                // The event is posted after finish() in each navigating branch, but only when the
                // picker was opened with isCameraToGallery.
                if(isCameraToGallery) EventBus.getDefault().post("111")
            }else{
                ToastUtils.show("最少选择两张图片")
            }
            return
        }

        if(chosenPaths.isNotEmpty()) {
            // All aliased targets resolve to the same CartoonActivity class, so the branches
            // differ only in the extras sent. A pickType with no branch here, for example 10, does
            // nothing and keeps the selection.
            when (pickType) {
                1 -> {
                    val intent =Intent(this, CartoonActivity::class.java)
                    intent.putExtra("type",pickType)
                    intent.putExtra("imageUri",chosenPaths[0])
                    startActivity(intent)
                    finish()
                    if(isCameraToGallery) EventBus.getDefault().post("111")
                }
                2, 3, 6, 14 -> {
                    val intent =Intent(this, CartoonEffectActivity::class.java)
                    intent.putExtra("type",pickType)
                    intent.putExtra("imageUri",chosenPaths[0])
                    startActivity(intent)
                    finish()
                    if(isCameraToGallery) EventBus.getDefault().post("111")
                }

                5, 9 -> {
                    val intent =Intent(this, CartoonStyleActivity::class.java)
                    intent.putExtra("type",pickType)
                    intent.putExtra("imageUri",chosenPaths[0])
                    startActivity(intent)
                    finish()
                    if(isCameraToGallery) EventBus.getDefault().post("111")
                }

                8 -> {
                    val intent =Intent(this, CartoonFilterActivity::class.java)
                    intent.putExtra("type",pickType)
                    intent.putExtra("imageUri",chosenPaths[0])
                    startActivity(intent)
                    finish()
                    if(isCameraToGallery) EventBus.getDefault().post("111")
                }

                13 -> {
                    val intent =Intent(this, CartoonEnhanceActivity::class.java)
                    intent.putExtra("type",pickType)
                    intent.putExtra("imageUri",chosenPaths[0])
                    startActivity(intent)
                    finish()
                    if(isCameraToGallery) EventBus.getDefault().post("111")
                }

                // Type 4 asks for an age first and navigates only from the dialog callback, adding
                // "target_age". This branch does not post the EventBus event.
                4 -> {
                    if (ageDialog == null) {
                        ageDialog = AgeSelectDialog(this)
                    }
                    // The dialog instance is reused, but its listener is replaced on every confirm
                    // so it captures the current chosenPaths.
                    ageDialog!!.setListener(object : AgeSelectDialog.Listener {
                        override fun onSelected(age: Int) {
                            val intent =Intent(this@ImagePickerActivity, CartoonEffectActivity::class.java)
                            intent.putExtra("type",pickType)
                            intent.putExtra("imageUri",chosenPaths[0])
                            intent.putExtra("target_age",age)
                            startActivity(intent)
                            finish()
                        }
                    })
                    ageDialog!!.show()
                }
            }
        } else {
            ToastUtils.show("未选择照片")
        }
    }
    /**
     * Rebuilds selectableImages from MediaStore and refreshes the adapter. It returns the matching
     * paths in cursor order, or null when the cursor is null or empty. In that case
     * selectableImages stays cleared and the adapter is not notified.
     */
    fun loadImages(context: Context): List<String>? {
        selectableImages.clear()
        val filePathList = mutableListOf<String>()
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null,
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                // Rows whose DATA column is null are skipped instead of failing.
                val imgPath =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: continue
                // Keep only existing files with a supported image extension
                if ((imgPath.substring(imgPath.lastIndexOf(".") + 1,imgPath.length)).lowercase() in listOf("jpg", "png", "jpeg", "bmp") && File(
                        imgPath
                    ).exists()
                ) {
                    filePathList.add(imgPath)
                }
            }
            // The grid gets the reverse of the cursor order, while the returned list keeps the
            // cursor order. Each entry is given view type 1, which the span lookup maps to one
            // column.
            filePathList.reversed().forEach {
                selectableImages.add(ImageBean(it, 1))
            }
            cursor.close()
            imageAdapter?.notifyDataSetChanged()
            return filePathList
        }
        cursor?.close()
        return null
    }

    @SuppressLint("CheckResult")
    private fun checkPermissions() {
        if (PermissionUtils.hasPermissions(permissions,this)) {
            openCamera()
        } else if(!SpUtils.getBoolean("isHomeFragmentReqPer2")){

            val explainDialog = PermissionDialog(this,2)
            explainDialog.setListener(object : PermissionDialog.Listener{

                override fun onConfirm() {
                    // The flag is saved before the system request, so the explanation is not shown
                    // again whatever the user answers.
                    SpUtils.put("isHomeFragmentReqPer2",true)
                    val rxPermission = PermissionRequest(this@ImagePickerActivity)
                    rxPermission.request(*permissions).subscribe(object: Consumer<Permission> {
                        override fun accept(permission: Permission?) {
                            // Granted opens the camera. A denial opens the settings prompt whether
                            // or not the system would show its rationale again.
                            if(permission?.granted!!){
                                openCamera()
                            } else if(permission.shouldShow){
                                showPermissionDialog()
                            } else{
                                //再次申请不会弹框
                                showPermissionDialog()
                            }
                        }

                    })
                }

            })
            explainDialog.show()
        }else if(PermissionUtils.hasPermissions(permissions,this)){
            openCamera()
        }else{
            showPermissionDialog()
        }

    }

    override fun initView(savedInstanceState: Bundle?){
        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl))
        StatusBarUtil.setLightMode(this)
        // This must run before the adapter is constructed, because ImageSelectAdapter receives
        // pickType as a constructor argument.
        pickType=intent.getIntExtra("type",1)
        intent.getStringExtra("again")
        isCameraToGallery=intent.getBooleanExtra("isCameraToGallery",false)
        val layoutManager = GridLayoutManager(this,4)
        layoutManager.orientation=LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        // The adapter is attached before loadImages so that its notifyDataSetChanged reaches a
        // bound adapter.
        imageAdapter = ImageSelectAdapter(this, selectableImages,pickType)
        findViewById<RecyclerView>(R.id.rv).adapter = imageAdapter
        loadImages(this)
        // Two-image mode starts the counter label at 0/2 and shows StepDialog, creating it once
        // per activity.
        if(pickType==7){
            findViewById<TextView>(R.id.tv_sure).text = "下一步0/2"
            if(stepDialog==null) stepDialog = StepDialog(this)
            stepDialog!!.show()
        }
        else findViewById<TextView>(R.id.tv_sure).text = "下一步"
        imageAdapter!!.setGridSpanSizeLookup(object :SpanSizeLookup{
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                // In the four-column grid, view type 2 spans three columns and every other type
                // spans one.
                return when (viewType) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            }

        })
        imageAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val item = adapter.data[position] as ImageBean
                when (view.id) {
                    // The camera tile only runs the permission flow. It posts the EventBus event
                    // first when isCameraToGallery is set.
                    R.id.iv_image -> {
                        if(isCameraToGallery) EventBus.getDefault().post("111")
                        checkPermissions()
                    }
                    R.id.container -> {
                        // Tapping a selected cell removes it from all three selection stores.
                        // Tapping a new cell adds it only while fewer than two are selected, so
                        // selectedPaths keeps tap order for submitSelection.
                        if(pickType==7){
                            if(selectedPositions.containsKey(position)){
                                selectedPositions.remove(position)
                                imageAdapter!!.deselectPosition(position)
                                selectedPaths.remove(item.url)
                            } else{
                                if(selectedPositions.size<2){
                                    selectedPositions[position] = true
                                    selectedPaths.add(item.url)
                                    imageAdapter!!.selectPosition(position,true)
                                } else{
                                    ToastUtils.show("至多选择2张照片哦~")
                                }
                            }
                            adapter.notifyItemChanged(position)
                            // The label mirrors selectedPositions.size, for example 下一步1/2 after
                            // one pick.
                            if(selectedPositions.isEmpty()){
                                findViewById<TextView>(R.id.tv_sure).text = "下一步0/2"
                            } else findViewById<TextView>(R.id.tv_sure).text = "下一步${selectedPositions.size}/2"
                        } else {
                            // Single mode toggles: tapping the selected cell clears the selection.
                            // Tapping another cell replaces it, and notifyDataSetChanged redraws
                            // the previously selected cell as well.
                            if(selectedPositions.containsKey(position)){
                                selectedPositions.clear()
                                imageAdapter!!.clearSelection()
                                chosenPaths.clear()
                                adapter.notifyItemChanged(position)
                            } else{
                                selectedPositions.clear()
                                imageAdapter!!.clearSelection()
                                chosenPaths.clear()
                                selectedPositions[position] = true
                                chosenPaths.add(item.url)
                                imageAdapter!!.setSelected(position,  true)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

        })

        // The banner goes into fl_container after the grid and its listeners are set up.
        val fl = findViewById<FrameLayout>(R.id.fl_container)
        AdHelper.loadBanner(this, fl)
    }



}
