/*
 * Shows one diary entry, either as a blank page for writing a new one or as a stored entry to
 * view, edit or delete. A caller passes the diary and an optional listener through the companion's
 * start, and the activity reads them back from static fields in initData, onSaveClick, confirmExit
 * and saveDiary. A diary with id 0 opens editable with a confirm icon; any other id opens
 * read-only until OptionDialog's edit is chosen. The image, weather and feel rows each open a
 * picker inside an interstitial callback, store the picked item in a field and redraw that row.
 * Saving copies those fields and the typed text into the shared diary, writes it to DiaryStorage,
 * emits "add" to the listener and finishes.
 */
package com.valrebex.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.asca.fhffd.fgnt.BaseActivity
import com.js.clear.szwjgl.R
import diarybook.feature.common.core.DiaryStorage
import diarybook.feature.common.core.DiaryBean
import diarybook.feature.common.core.DiaryListener
import diarybook.feature.common.core.ExitDialog
import diarybook.feature.common.core.FeelDialog
import diarybook.feature.common.core.FeelItem
import diarybook.feature.common.core.ImagePickerDialog
import diarybook.feature.common.core.OptionDialog
import diarybook.feature.common.core.DiaryImage
import diarybook.feature.common.core.WeatherDialog
import diarybook.feature.common.core.WeatherItem
import lib.ad.core.common.AdHelper
import app.ui.clicks.ClickBinder
import appkit.common.util.helper.SpUtils
import app.ui.clicks.helpers.StatusBarUtil

class DiaryDetailActivity() : BaseActivity() {

    companion object {
        // Handed over to the next started instance
        private var currentDiary: DiaryBean? = null
        private var diaryListener: DiaryListener? = null

        /**
         * Both fields are static, so every open instance reads whichever diary and listener were
         * passed last, including when it later saves, deletes or exits.
         */
        fun start(
            activity: Activity,
            diaryBean: DiaryBean,
            listener: DiaryListener? = null
        ) {
            currentDiary = diaryBean
            diaryListener = listener
            activity.startActivity(Intent(activity, DiaryDetailActivity::class.java))
        }
    }

    /**
     * For a new diary this holds the next counter value computed in initData; for a stored diary
     * it holds that diary's own id.
     */
    private var diaryId = 0
    /**
     * initData reads entries 1 and 2 of this array for the date label, so the diary passed to
     * start needs a date with at least three entries.
     */
    private var date: IntArray? = null
    private var title: String? = ""
    private var content: String? = ""
    private var weather: WeatherItem? = null
    private var feel: FeelItem? = null
    private var image: DiaryImage? = null

    // True once an existing diary was switched to editing
    private var isEdit = false

    override fun getLayoutId(): Int {
        return R.layout.activity_diary_detail
    }

    /**
     * Returning true consumes the back key so the system does not finish the activity itself;
     * confirmExit decides instead.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun confirmExit() {
        // The editable state is a new diary (id 0) or a stored diary after onEdit; a read-only
        // page closes with no prompt.
        if (currentDiary?.id == 0 || isEdit) {
            // If title or content is blank the page closes at once, since onSaveClick would refuse
            // to save it; only when both hold text does ExitDialog ask, and only its confirm
            // finishes.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString()) ||
                TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())
            ) {
                finish()
                return
            }
            val exitDialog = ExitDialog(this@DiaryDetailActivity)
            exitDialog.setListener(object : ExitDialog.Listener {
                override fun onConfirm() {
                    finish()
                }
            })
            exitDialog.show()
        } else {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.fitTopLayout(this, findViewById<RelativeLayout>(R.id.rl_write_top))
        StatusBarUtil.setLightMode(this, true)

        AdHelper.loadBanner(this, findViewById<FrameLayout>(R.id.fl_a_container))

        findViewById<TextView>(R.id.tv_title).text = "日记详情页"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            confirmExit()
        }

        ClickBinder.bindDebouncedClick(findViewById<ImageView>(R.id.iv_save), object : ClickBinder.Listener {
            override fun onClick() {
                onSaveClick()
            }
        })

        // initData disables this row and the weather and feel rows for a stored diary, so these
        // pickers respond only while the page is editable.
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener {
            AdHelper.showInterstitial(this@DiaryDetailActivity) {
                val imagePickerDialog = ImagePickerDialog(this@DiaryDetailActivity)
                imagePickerDialog.setListener(object : ImagePickerDialog.Listener {
                    override fun onImagePicked(bean: DiaryImage) {
                        image = bean
                        showSelectedImage()
                    }
                })
                imagePickerDialog.show()
            }
        }

        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener {
            AdHelper.showInterstitial(this@DiaryDetailActivity) {
                val weatherDialog = WeatherDialog(this@DiaryDetailActivity)
                weatherDialog.setListener(object : WeatherDialog.Listener {
                    override fun onWeatherPicked(bean: WeatherItem) {
                        weather = bean
                        showWeather()
                    }
                })
                weatherDialog.show()
            }
        }

        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener {
            AdHelper.showInterstitial(this@DiaryDetailActivity) {
                val feelDialog = FeelDialog(this@DiaryDetailActivity)
                feelDialog.setListener(object : FeelDialog.Listener {
                    override fun onFeelPicked(bean: FeelItem) {
                        feel = bean
                        showFeel()
                    }
                })
                feelDialog.show()
            }
        }
    }

    /**
     * In the editable state a reward video runs first, then title and content are checked in that
     * order; the first blank one shows a toast and returns from the lambda without saving. In the
     * read-only state the save icon opens OptionDialog instead.
     */
    private fun onSaveClick() {
        if (currentDiary?.id == 0 || isEdit) {
            AdHelper.showRewardVideo(this@DiaryDetailActivity) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())) {
                    Toast.makeText(this@DiaryDetailActivity, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                    return@showRewardVideo
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())) {
                    Toast.makeText(this@DiaryDetailActivity, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                    return@showRewardVideo
                }
                saveDiary()
            }
        } else {
            AdHelper.showInterstitial(this@DiaryDetailActivity) {
                val optionDialog = OptionDialog(this@DiaryDetailActivity)
                optionDialog.setListener(object : OptionDialog.Listener {
                    override fun onEdit() {
                        AdHelper.showInterstitial(this@DiaryDetailActivity) {
                            // Setting isEdit and re-enabling the same five views that initData
                            // disabled makes the next save tap take the validating branch; the
                            // icon swap matches that of a new diary.
                            isEdit = true
                            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.ic_confirm)
                            findViewById<EditText>(R.id.et_title).isEnabled = true
                            findViewById<EditText>(R.id.et_content).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
                            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
                        }
                    }
                    override fun onDelete() {
                        AdHelper.showInterstitial(this@DiaryDetailActivity) {
                            // The diary is removed from DiaryStorage and "delete" goes to the
                            // listener before the page closes; choosing delete in OptionDialog is
                            // the only step before removal.
                            currentDiary?.let { DiaryStorage.remove(it) }
                            diaryListener?.emit("delete")
                            finish()
                        }
                    }
                })
                optionDialog.show()
            }
        }
    }

    // 保存
    private fun saveDiary() {
        // A new diary's id is stored as the last-used counter, which initData adds 1 to for the
        // next new diary; an edit keeps the counter, so it never goes down.
        if (!isEdit) setDiaryId(diaryId)
        // These assignments write into the same DiaryBean object that was passed to start, so the
        // caller's reference sees the new values as well.
        currentDiary?.id = diaryId
        currentDiary?.date = date
        currentDiary?.title = findViewById<EditText>(R.id.et_title).text.toString()
        currentDiary?.content = findViewById<EditText>(R.id.et_content).text.toString()
        currentDiary?.weather = weather
        currentDiary?.feel = feel
        currentDiary?.image = image
        // The diary is added to DiaryStorage on every save, whether it is new or edited.
        if (currentDiary != null) {
            DiaryStorage.add(currentDiary!!)
        }
        // The listener receives "add" for an edited diary as well as for a new one.
        diaryListener?.emit("add")
        finish()
    }

    /**
     * For a new diary with an empty store the id is 1; with stored diaries and a counter of 4 it
     * becomes 5.
     */
    override fun initData() {
        if (currentDiary?.id == 0) {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.ic_confirm)
            diaryId = if (DiaryStorage.getList().size == 0) {
                1
            } else {
                getDiaryId() + 1
            }
            date = currentDiary?.date
        } else {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.ic_save)
            diaryId = currentDiary?.id ?: 0
            date = currentDiary?.date
            title = currentDiary?.title
            content = currentDiary?.content
            weather = currentDiary?.weather
            feel = currentDiary?.feel
            // A stored diary without an image is shown with the default image, and that default
            // stays in the field, so saving after an edit stores it on the diary.
            image = currentDiary?.image ?: DiaryImage(R.mipmap.ic_diary_default)

            findViewById<EditText>(R.id.et_title).setText(title)
            findViewById<EditText>(R.id.et_content).setText(content)
            showWeather()
            showFeel()
            showSelectedImage()

            findViewById<EditText>(R.id.et_title).isEnabled = false
            findViewById<EditText>(R.id.et_content).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_img).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = false
        }
        // The label is month then day from entries 1 and 2; an array whose entries 1 and 2 are 3
        // and 15 shows 3月15日.
        findViewById<TextView>(R.id.tv_date).text = "${date!![1]}月${date!![2]}日"
    }

    /**
     * The counter lives in SpUtils under "diary_id"; saveDiary writes it only for new diaries, and
     * initData reads it only when the store is not empty.
     */
    private fun getDiaryId(): Int {
        return SpUtils.getInt("diary_id")
    }

    private fun setDiaryId(id: Int) {
        SpUtils.putInt("diary_id", id)
    }

    /**
     * With nothing picked the row keeps its placeholder look; otherwise it gets a white
     * background, the weather icon and name, and grey text.
     */
    private fun showWeather() {
        if (weather == null) return
        findViewById<LinearLayout>(R.id.ll_select_weather).setBackgroundResource(R.drawable.app_round_item_bg_white)
        findViewById<ImageView>(R.id.iv_add_weather).setImageResource(weather!!.resId)
        findViewById<TextView>(R.id.tv_add_weather).text = weather!!.name
        findViewById<TextView>(R.id.tv_add_weather).setTextColor(resources.getColor(R.color.app_color_999999))
    }

    /**
     * Follows the same steps as showWeather, using the feel row and the picked feel's icon and
     * name.
     */
    private fun showFeel() {
        if (feel == null) return
        findViewById<LinearLayout>(R.id.ll_select_feel).setBackgroundResource(R.drawable.app_round_item_bg_white)
        findViewById<ImageView>(R.id.iv_add_feel).setImageResource(feel!!.resId)
        findViewById<TextView>(R.id.tv_add_feel).text = feel!!.name
        findViewById<TextView>(R.id.tv_add_feel).setTextColor(resources.getColor(R.color.app_color_999999))
    }

    /**
     * Clears the row background, hides the placeholder view and shows the picked image in its
     * place; with no image the row stays as laid out.
     */
    private fun showSelectedImage() {
        if (image == null) return
        findViewById<LinearLayout>(R.id.ll_img).setBackgroundResource(0)
        findViewById<LinearLayout>(R.id.ll_default).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_select).setImageResource(image!!.resId)
    }
}
