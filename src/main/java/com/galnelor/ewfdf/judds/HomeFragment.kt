/*
 * Runs a storage-cleaning home screen that shows counts of documents, audio, pictures and videos
 * and a storage usage ring, and opens feature screens from its tiles. initViews binds debounced
 * clicks: the four media tiles first pass a storage-access gate, then open their screen with
 * request code 999, and checkAndLoad runs once at the end. When access is held, checkAndLoad shows
 * counts cached in SpUtil at once, and loadStorageStats then recounts them from the media
 * repository off the main thread, stores them back and calls updateStats. onActivityResult reloads
 * counts whenever a 999 screen returns. For the settings codes 1001 to 1004 it opens the tile's
 * screen if access is now granted.
 */
package com.galnelor.ewfdf.judds

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.asca.fhffd.fgnt.BaseFragment
import app.ui.clicks.ClickBinder
import com.basic.common.util.MathUtil
import appkit.common.util.helper.SpUtils as SpUtil
import app.ui.clicks.helpers.StatusBarUtil
import com.cwedf.edfxbc.hnmhgf.TextStyler
import com.fdhdg.fjfhdffd.app.StorageInfo
import app.permission.common.helper.PermissionHelper
import com.js.clear.szwjgl.R
import com.ralmeren.edfsg.ghvdc.AboutUsActivity
import com.ralmeren.edfsg.ghvdc.WarningActivity
import com.jalmetec.rfvss.cooling.CoolingActivity
import com.lorvono.media.trash.MediaTrashActivity
import com.media.scan.data.MediaRepository as MediaDatabase
import app.dialog.common.view.PermissionDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.vwef.edffd.ghhgdd.CircleProgressView
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class HomeFragment : BaseFragment() {
    /**
     * The four counts are shared by checkAndLoad, loadStorageStats and updateStats; they stay 0
     * until a load has run in this fragment instance.
     */
    private var fileCount = 0
    private var audioCount = 0
    private var pictureCount = 0
    private var videoCount = 0
    /**
     * Holds only the latest recount from loadStorageStats, so there is at most one subscription to
     * cancel.
     */
    private var statsTask: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_clean_home
    }

    override fun initViews() {
        StatusBarUtil.fitTopLayout(requireActivity(), requireView().findViewById(R.id.ll_home_top))
        ClickBinder.bindDebouncedClick(requireView().findViewById<TextView>(R.id.iv_main_warn), {
            requireActivity().startActivity<WarningActivity>()
        })
        ClickBinder.bindDebouncedClick(requireView().findViewById<TextView>(R.id.tv_about), {
            requireActivity().startActivity<AboutUsActivity>()
        })
        ClickBinder.bindDebouncedClick(requireView().findViewById<TextView>(R.id.tv_file_management), {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.setType("*/*")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // When no app handles ACTION_GET_CONTENT, the catch turns the
            // ActivityNotFoundException into a toast so the click does not crash.
            try {
                startActivityForResult(intent, 100)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(getActivity(), "请安装文件管理器", Toast.LENGTH_SHORT).show()
            }
        })
        val smart = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        smart?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }
        })
        ClickBinder.bindDebouncedClick(requireView().findViewById<ConstraintLayout>(R.id.cty_audio), {
            // Android 11 and above uses all-files access. Older versions use runtime permissions
            // through PermissionHelper. Both paths open the same screen with 999.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 1001 comes back only if the user is sent to the all-files settings screen, and
                // onActivityResult maps it to this same TrashActivity launch with mediaType 1.
                requestStorageAccess(1001) {
                    startActivityForResult(
                        requireActivity().intentFor<TrashActivity>("mediaType" to 1),
                        999
                    )
                }
            } else {
                PermissionHelper.requestPermissions(requireActivity(), *PermissionHelper.permissions()) {
                    startActivityForResult(
                        requireActivity().intentFor<TrashActivity>("mediaType" to 1),
                        999
                    )
                }
            }


        })

        // Same gate as the audio tile, using code 1002 and mediaType 2.
        ClickBinder.bindDebouncedClick(requireView().findViewById<ConstraintLayout>(R.id.cty_video), {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestStorageAccess(1002) {
                    startActivityForResult(
                        requireActivity().intentFor<TrashActivity>("mediaType" to 2),
                        999
                    )
                }
            } else {
                PermissionHelper.requestPermissions(requireActivity(), *PermissionHelper.permissions()) {
                    startActivityForResult(
                        requireActivity().intentFor<TrashActivity>("mediaType" to 2),
                        999
                    )
                }
            }


        })

        // Documents tile: code 1003 opens FileListActivity with no extras.
        ClickBinder.bindDebouncedClick(requireView().findViewById<ConstraintLayout>(R.id.cty_fifle), {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestStorageAccess(1003) {
                    startActivityForResult(
                        requireActivity().intentFor<FileListActivity>(),
                        999
                    )
                }
            } else {
                PermissionHelper.requestPermissions(requireActivity(), *PermissionHelper.permissions()) {
                    startActivityForResult(
                        requireActivity().intentFor<FileListActivity>(),
                        999
                    )
                }
            }


        })

        // Pictures tile: code 1004 opens MediaTrashActivity with file_type 2, a different extra
        // key from the mediaType used for TrashActivity.
        ClickBinder.bindDebouncedClick(requireView().findViewById<ConstraintLayout>(R.id.cty_picture), {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestStorageAccess(1004) {
                    startActivityForResult(
                        requireActivity().intentFor<MediaTrashActivity>("file_type" to 2),
                        999
                    )
                }
            } else {
                PermissionHelper.requestPermissions(requireActivity(), *PermissionHelper.permissions()) {
                    startActivityForResult(
                        requireActivity().intentFor<MediaTrashActivity>("file_type" to 2),
                        999
                    )
                }
            }


        })

        // The remaining four tiles open their screens directly, with no storage check and no
        // result code, so returning from them does not trigger a recount.
        ClickBinder.bindDebouncedClick(requireView().findViewById<RelativeLayout>(R.id.rl_ljql), {
            requireActivity().startActivity<CleanActivity>()

        })
        ClickBinder.bindDebouncedClick(requireView().findViewById<RelativeLayout>(R.id.rl_sjjs), {
            requireActivity().startActivity<PhoneSpeedActivity>()

        })
        ClickBinder.bindDebouncedClick(requireView().findViewById<RelativeLayout>(R.id.rl_dcxf), {
            requireActivity().startActivity<DuplicateFilesActivity>()

        })

        ClickBinder.bindDebouncedClick(requireView().findViewById<RelativeLayout>(R.id.rl_sjjw), {
            requireActivity().startActivity<CoolingActivity>()

        })
        // Runs on each view creation so the counts appear without waiting for a tile screen to
        // return.
        checkAndLoad()
    }

    override fun onLazyLoad() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any screen opened with 999 may have removed files, so the counts are reloaded on return
        // whatever the result code is.
        if (requestCode == 999) {
            checkAndLoad()
        }


        when (requestCode) {
            1001, 1002, 1003, 1004 -> {
                // The settings screen reports no choice, so access is checked again here. If
                // access is still missing nothing opens; for example, granting access after
                // tapping the documents tile leads from 1003 straight to FileListActivity.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || android.os.Environment.isExternalStorageManager()) {
                    when (requestCode) {
                        1001 -> startActivityForResult(
                            requireActivity().intentFor<TrashActivity>("mediaType" to 1),
                            999
                        )

                        1002 -> startActivityForResult(
                            requireActivity().intentFor<TrashActivity>("mediaType" to 2),
                            999
                        )

                        1003 -> startActivityForResult(
                            requireActivity().intentFor<FileListActivity>(),
                            999
                        )

                        1004 -> startActivityForResult(
                            requireActivity().intentFor<MediaTrashActivity>("file_type" to 2),
                            999
                        )

                    }

                }
            }
        }
    }

    // Android 11 及以上未获得“所有文件访问权限”时弹窗引导授权，否则直接执行 block
    fun requestStorageAccess(requestCode: Int, block: (() -> Unit)?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // When access is missing, block is not kept. The action resumes only through
                // onActivityResult matching requestCode, so each code a caller passes needs its
                // own branch there.
                PermissionDialog(requireActivity(), 1).apply {
                    setListener(object : PermissionDialog.Listener {
                        override fun onConfirm() {
                            val intent =
                                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                            // The result comes back to this fragment under the caller's code, not
                            // 999, which is how onActivityResult tells the tiles apart.
                            startActivityForResult(
                                intent,
                                requestCode
                            )
                        }

                    })
                    show()
                }
            } else {
                block?.invoke()
            }
        } else {
            block?.invoke()
        }

    }

    fun loadStorageStats() {
        // The database queries run on an io thread with the activity taken here on the main thread.
        // The fields are written there and read later by updateStats on the main thread. A query
        // still running is dropped, and so is this one when the view goes.
        val host = requireActivity()
        statsTask?.dispose()
        // The Flowable emits no items and only signals completion, which doOnComplete turns into a
        // view refresh on the main thread.
        statsTask = Flowable.create(FlowableOnSubscribe<Int> {emitter->
            val fileList=MediaDatabase.getInstance(host).getFiles(0)
            // A null list from getFiles(0) counts as 0 files.
            if(fileList==null){
                fileCount=0
            }else{
                fileCount =fileList.size
            }
            audioCount = MediaDatabase.getInstance(host).getAudios().size
            pictureCount = MediaDatabase.getInstance(host).getPhotos().size
            videoCount = MediaDatabase.getInstance(host).getVideos().size
            // Caches the counts under the keys checkAndLoad reads, so the next view shows them
            // before its own recount finishes.
            SpUtil.putInt("fifleNumber", fileCount)
            SpUtil.putInt("audioNumber", audioCount)
            SpUtil.putInt("pictureNumber", pictureCount)
            SpUtil.putInt("videoNumber", videoCount)
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete(Action {
                updateStats()
            })
            // A failed query keeps the counts already shown.
            .subscribe({}, {})

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Counts load only when runtime storage permission is held or, on Android 11 and above,
     * all-files access is granted. Otherwise updateStats shows whatever the fields already hold,
     * which is 0 on a fresh fragment.
     */
    fun checkAndLoad() {
        if (PermissionHelper.hasPermission(requireActivity()) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    android.os.Environment.isExternalStorageManager())
        ) {
            fileCount = SpUtil.getInt("fifleNumber")
            audioCount = SpUtil.getInt("audioNumber")
            pictureCount = SpUtil.getInt("pictureNumber")
            videoCount = SpUtil.getInt("videoNumber")
            updateStats()
            // 存储权限可用 → 先显示缓存数量，再重新统计
            loadStorageStats()

        } else {
            updateStats()
        }
    }

    /**
     * Writes the four counts into both the short labels and the styled sentences, and sets the
     * ring from device storage. It must run on the main thread while the view exists, because
     * requireView throws an IllegalStateException once the view is gone.
     */
    @SuppressLint("SetTextI18n")
    private fun updateStats() {

        requireView().findViewById<TextView>(R.id.tv_picture_number).setText("${pictureCount}张")
        requireView().findViewById<TextView>(R.id.tv_audio_number).setText("${audioCount}个")
        requireView().findViewById<TextView>(R.id.tv_fifle_number).setText("${fileCount}个")
        // Max is total storage and progress is used space, total minus free. Both pass through
        // toUnit with the same 1024f, so they share a unit, and toInt drops any fractional part of
        // the progress.
        var total: Long = StorageInfo.getTotalStorage()
        requireView().findViewById<CircleProgressView>(R.id.cp_slim)
            .setMax(StorageInfo.toUnit(StorageInfo.getTotalStorage(), 1024f))
        requireView().findViewById<CircleProgressView>(R.id.cp_slim).setProgress(
            MathUtil.roundTo(
                StorageInfo.toUnit(total - StorageInfo.getFreeStorage(), 1024f),
                2
            ).toInt()
        )
        // Each sentence is built from three runs: a label and a unit in the home_text color, with
        // the count between them in the color given to parseColor.
        TextStyler.of(requireView().findViewById(R.id.tv_audio_number_one))
            .text("总计存储音频").color(resources.getColor(R.color.home_text))
            .text(audioCount.toString()).color(Color.parseColor("#F4422E"))
            .text("个").color(resources.getColor(R.color.home_text))
            .apply()
        TextStyler.of(requireView().findViewById(R.id.tv_video_numbe))
            .text("总计存储视频").color(resources.getColor(R.color.home_text))
            .text(videoCount.toString()).color(Color.parseColor("#F4422E"))
            .text("个").color(resources.getColor(R.color.home_text))
            .apply()
        TextStyler.of(requireView().findViewById(R.id.tv_fifle_number_one))
            .text("总计存储文档").color(resources.getColor(R.color.home_text))
            .text(fileCount.toString()).color(Color.parseColor("#F4422E"))
            .text("个").color(resources.getColor(R.color.home_text))
            .apply()

        TextStyler.of(requireView().findViewById(R.id.tv_picture_number_one))
            .text("总计存储图片").color(resources.getColor(R.color.home_text))
            .text(pictureCount.toString()).color(Color.parseColor("#F4422E"))
            .text("张").color(resources.getColor(R.color.home_text))
            .apply()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this point requireView in updateStats would throw, so the pending recount must not
        // reach its completion step.
        statsTask?.dispose()
    }
}
