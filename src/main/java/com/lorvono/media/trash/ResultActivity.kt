/*
 * Shows a completion screen whose title depends on the from_statu extra, then offers three rows
 * that open the dashboard or MediaTrashActivity with file_type 3 or 2. On Android R and later each
 * row goes through requestAllFilesAccess. If all-files access is already held, the target opens at
 * once. Otherwise a PermissionDialog sends the user to the system settings page under request code
 * 1001, 1002 or 1003, and onActivityResult maps that code back to the same target. The codes and
 * extras in initView and onActivityResult must therefore stay in step. Before R the rows use
 * PermissionHelper instead.
 */
package com.lorvono.media.trash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import app.dialog.common.view.PermissionDialog
import app.permission.common.helper.PermissionHelper
import app.ui.clicks.ClickBinder
import app.ui.clicks.helpers.StatusBarUtil
import com.home.main.page.MainActivity as DashboardActivity
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R
import org.jetbrains.anko.internals.AnkoInternals

class ResultActivity : BaseActivity() {

    override fun getLayoutId(): Int {

        return R.layout.activity_clean_result

    }

    /**
     * The settings screen returns no grant result, so access is checked again here. If the user
     * did not grant it, nothing opens and this screen stays. Request codes other than 1001 to 1003
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1001 || requestCode == 1002 || requestCode == 1003) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
                // Storage access is available, continue to the requested page
                when (requestCode) {
                    // Code 1001 matches the ll_sdql row: it opens the dashboard and closes this
                    // screen. Codes 1002 and 1003 leave this screen on the back stack.
                    1001 -> {
                        AnkoInternals.internalStartActivity(
                            this,
                            DashboardActivity::class.java,
                            arrayOf()
                        )
                        finish()
                    }

                    1002 -> {
                        AnkoInternals.internalStartActivity(
                            this,
                            MediaTrashActivity::class.java,
                            arrayOf(Pair("file_type", 3))
                        )
                    }

                    1003 -> {
                        AnkoInternals.internalStartActivity(
                            this,
                            MediaTrashActivity::class.java,
                            arrayOf(Pair("file_type", 2))
                        )
                    }
                }
            }

        }
    }

    /**
     * Below R, or when access is already held, onGranted runs right away and no dialog is shown. A
     * null onGranted then does nothing. When access is missing, onGranted is not stored, so the
     * next step happens only through onActivityResult with the given requestCode.
     */
    fun requestAllFilesAccess(requestCode: Int, onGranted: (() -> Unit)?) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (!android.os.Environment.isExternalStorageManager()) {
                val dialog = PermissionDialog(this, 1)
                dialog.setListener(object : PermissionDialog.Listener {
                    // Only confirm is handled, so if the dialog is dismissed no callback runs and
                    // no target opens.
                    override fun onConfirm() {
                        startActivityForResult(
                            android.content.Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION),
                            requestCode
                        )
                    }
                })
                dialog.show()
            } else {
                onGranted?.invoke()
            }
        } else {
            onGranted?.invoke()
        }
    }


    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTitle = findViewById<android.widget.RelativeLayout>(R.id.rl_com_title)
        StatusBarUtil.fitTopLayout(this, rlTitle)
        StatusBarUtil.setLightMode(this, false)
        // A missing extra defaults to 1. For example, from_statu 5 selects the fifth branch's
        // title, while 4 or any other unlisted value falls to the else title.
        val fromStatu = intent.getIntExtra("from_statu", 1)
        when (fromStatu) {
            1 -> findViewById<TextView>(R.id.tv_common_title).text = "手机优化完成"

            2 -> findViewById<TextView>(R.id.tv_common_title).text = "清理垃圾完成"

            3 -> findViewById<TextView>(R.id.tv_common_title).text = "手机加速完成"

            5 -> findViewById<TextView>(R.id.tv_common_title).text = "微信专清完成"

            else -> findViewById<TextView>(R.id.tv_common_title).text = "电池修复完成"
        }

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }


        ClickBinder.bindDebouncedClick(findViewById<android.widget.LinearLayout>(R.id.ll_sdql), object :
            ClickBinder.Listener {
            override fun onClick() {

                // This SDK check repeats the one inside requestAllFilesAccess. So in this file the
                // PermissionHelper path is used only below R, and requestAllFilesAccess is called
                // only on R and later.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    requestAllFilesAccess(1001) {
                        AnkoInternals.internalStartActivity(
                            this@ResultActivity,
                            DashboardActivity::class.java,
                            arrayOf()
                        )
                        finish()
                    }
                } else {
                    // The spread passes the helper's permission array as varargs. The dashboard
                    // opens only inside the runWhenGranted callback, and finish() then drops this
                    // screen.
                    PermissionHelper.requestPermissions(this@ResultActivity, *PermissionHelper.permissions()) {
                        PermissionHelper.runWhenGranted(this@ResultActivity) {
                            AnkoInternals.internalStartActivity(
                                this@ResultActivity,
                                DashboardActivity::class.java,
                                arrayOf()
                            )
                            finish()
                        }
                    }
                }


            }

        })

        ClickBinder.bindDebouncedClick(findViewById<android.widget.LinearLayout>(R.id.ll_dspzq), object :
            ClickBinder.Listener {
            override fun onClick() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // Code 1002 must match the 1002 branch of onActivityResult, which opens the
                    // same target with file_type 3.
                    requestAllFilesAccess(1002) {
                        AnkoInternals.internalStartActivity(
                            this@ResultActivity,
                            MediaTrashActivity::class.java,
                            arrayOf(Pair("file_type", 3))
                        )
                    }
                } else {
                    // Unlike the dashboard row, this row does not finish the screen, so pressing
                    // back returns here.
                    PermissionHelper.requestPermissions(this@ResultActivity, *PermissionHelper.permissions()) {
                        PermissionHelper.runWhenGranted(this@ResultActivity) {
                            AnkoInternals.internalStartActivity(
                                this@ResultActivity,
                                MediaTrashActivity::class.java,
                                arrayOf(Pair("file_type", 3))
                            )
                        }
                    }
                }


            }
        })

        ClickBinder.bindDebouncedClick(findViewById<android.widget.LinearLayout>(R.id.ll_tpzq), object :
            ClickBinder.Listener {
            override fun onClick() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    // Code 1003 pairs with the onActivityResult branch that opens
                    // MediaTrashActivity with file_type 2. Changing one without the other makes
                    // the two paths open different targets.
                    requestAllFilesAccess(1003) {
                        AnkoInternals.internalStartActivity(
                            this@ResultActivity,
                            MediaTrashActivity::class.java,
                            arrayOf(Pair("file_type", 2))
                        )
                    }
                } else {
                    PermissionHelper.requestPermissions(this@ResultActivity, *PermissionHelper.permissions()) {
                        PermissionHelper.runWhenGranted(this@ResultActivity) {
                            AnkoInternals.internalStartActivity(
                                this@ResultActivity,
                                MediaTrashActivity::class.java,
                                arrayOf(Pair("file_type", 2))
                            )
                        }
                    }
                }


            }
        })
    }
}
