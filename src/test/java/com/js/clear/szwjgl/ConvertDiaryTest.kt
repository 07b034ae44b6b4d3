/*
 * Checks the unit converter and the diary screens. Converter tests open the home on tab 1, follow
 * each button's started intent into ConvertActivity, and drive its unit rows through
 * UnitPickerActivity, feeding the picker's result back by hand. Diary tests start
 * DiaryDetailActivity through its start helper, whose callback strings collect in events, and read
 * saved entries back from DiaryStorage. Every click goes through click, which first moves the
 * RxJava 1 computation clock so throttled buttons answer each time.
 */
package com.js.clear.szwjgl

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import appkit.common.util.helper.SpUtils
import com.bellaro.convert.ConvertActivity
import com.home.main.page.MainActivity
import com.platform.app.context.AppContext
import org.robolectric.shadows.ShadowEnvironment
import com.bellaro.convert.UnitPickerActivity
import com.valrebex.detail.DiaryDetailActivity
import diarybook.feature.common.core.DiaryStorage
import diarybook.feature.common.core.DiaryBean
import diarybook.feature.common.core.FeelItem
import diarybook.feature.common.core.WeatherItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConvertDiaryTest {
    // The save icon's 2 s click window runs on this clock.
    private val clock = TestScheduler()
    /**
     * Strings passed to the callback given to DiaryDetailActivity.start, in order; saving a new
     * diary reports add and deleting one reports delete.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        // These are RxJava 1 hooks, not RxJava 2 plugins, so the computation work the throttled
        // clicks use runs on the test clock.
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After
    fun tearDown() {
        // Restores RxJava 1's default schedulers; stopKoin clears the global context left by
        // home().
        RxJavaHooks.reset()
        stopKoin()
    }

    private fun picker(type: Int): UnitPickerActivity =
        Robolectric.buildActivity(UnitPickerActivity::class.java, Intent().putExtra("unitType", type)).setup().get()

    private fun openDiary(bean: DiaryBean): DiaryDetailActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // start needs a live host activity and only records the intent, which is then built into
        // the detail page.
        DiaryDetailActivity.start(host, bean) { events.add(it) }
        return Robolectric.buildActivity(DiaryDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun Activity.click(id: Int) {
        // Moving the clock 2 s first puts each click outside the previous click's window, so two
        // saves in a row both act.
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Clicks an entry of the newest list dialog by index, such as the weather, feel and picture
     * choices or the edit or delete choice on a saved diary.
     */
    private fun pickItem(index: Int) = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(index)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun home(index: Int): MainActivity {
        (AppContext.getContext() as AppContext).init()
        ShadowEnvironment.addExternalDir("sdcard")
        // The index extra picks the starting tab: 1 is the converter and 4 the diary list here,
        // and the cooling tests use 3.
        return Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("index", index)).setup().get()
    }

    @Test
    fun convertHomeButtonsOpenTheirTypes() {
        val host = home(1)
        val types = listOf(R.id.con_btn_save, R.id.con_btn_length, R.id.con_btn_area, R.id.con_btn_volume).map {
            host.click(it)
            val next = shadowOf(host).nextStartedActivity
            assertEquals(ConvertActivity::class.java.name, next.component!!.className)
            next.getIntExtra("type", 0)
        }
        // The type extra each button sends, in click order.
        assertEquals(listOf(4, 6, 7, 8), types)
    }

    // Taps the row at index in the picker that the converter's row opens, and hands back its result.
    private fun ConvertActivity.pick(row: Int, index: Int) {
        // The unit row starts the picker for a result; building the picker from that intent hands
        // it the converter's unitType.
        click(row)
        val request = shadowOf(this).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(UnitPickerActivity::class.java, request.intent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rcv_unit)
        // Measuring the list 4000 px tall lays out late rows such as index 16, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        // The picker's own result code and intent are handed back as if the converter had returned
        // from it.
        shadowOf(this).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun converterConvertsBetweenPickedUnits() {
        val host = home(1)
        host.click(R.id.con_btn_area)
        val convert = Robolectric.buildActivity(ConvertActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("平方米", convert.text(R.id.tv_unit_name_to))
        convert.findViewById<EditText>(R.id.et_value).setText("3")
        // The result shows in square metres, so both units start as square metres and 3 stays 3.
        assertEquals("3 m²", convert.text(R.id.tv_result))
        convert.pick(R.id.ll_unit, 15)
        assertEquals("亩", convert.text(R.id.tv_unit_name))
        // With row 15 as the source unit, 3 of it comes to 2000 m².
        assertEquals("2000 m²", convert.text(R.id.tv_result))
        convert.pick(R.id.ll_unit_to, 16)
        // Row 16 as the target turns the same 2000 m² into 18000, nine per square metre.
        assertEquals("18000 chi²", convert.text(R.id.tv_result))
        convert.findViewById<EditText>(R.id.et_value).setText("")
        // Clearing the input clears the result rather than showing 0.
        assertEquals("", convert.text(R.id.tv_result))
    }

    @Test
    fun diaryTabWritesEditsAndWritesAgainKeepingEachDiary() {
        val main = home(4)
        // Builds whichever detail page the home started last.
        fun open() = Robolectric.buildActivity(DiaryDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun write(title: String) {
            main.click(R.id.tv_write)
            val page = open()
            page.findViewById<EditText>(R.id.et_title).setText(title)
            page.findViewById<EditText>(R.id.et_content).setText(title)
            page.click(R.id.iv_save)
        }
        write("一")
        write("二")
        val list = main.findViewById<RecyclerView>(R.id.rv_diary)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // Row 0 is the first diary written; saving a saved diary offers a choice, item 0 turns on
        // editing, and the second save stores the new title.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = open()
        page.click(R.id.iv_save)
        pickItem(0)
        page.findViewById<EditText>(R.id.et_title).setText("一改")
        page.click(R.id.iv_save)
        write("三")
        // The edited diary keeps its place and the new one is appended, so the store reads 一改, 二,
        // 三 and the list shows three rows.
        assertEquals(listOf("一改", "二", "三"), DiaryStorage.getList().map { it.title })
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun pickerListsEachTypeAndNothingForUnknown() {
        // Maps each unitType to the number of units its picker lists; 5 and 0 are not known types
        // and give empty lists.
        val sizes = mapOf(4 to 7, 6 to 27, 7 to 19, 8 to 17, 9 to 5, 10 to 10, 12 to 20, 5 to 0, 0 to 0)
        sizes.forEach { (type, size) ->
            assertEquals("type $type", size, picker(type).findViewById<RecyclerView>(R.id.rcv_unit).adapter!!.itemCount)
        }
    }

    @Test
    fun pickerBackReturnsCanceled() {
        val picker = picker(4)
        picker.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
    }

    @Test
    fun newDiaryPicksChecksAndSaves() {
        // Id 0 marks a new diary; the date is year, month, day, and the month shows as written,
        // not shifted by one.
        val page = openDiary(DiaryBean(0, intArrayOf(2024, 5, 20)))
        assertEquals("5月20日", page.text(R.id.tv_date))
        page.click(R.id.ll_img)
        // Picture choice 1 is stored as ic_diary_pic_2, weather choice 2 as rain and feel choice 0
        // as the first feel, as checked after saving.
        pickItem(1)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.iv_select).visibility)
        page.click(R.id.ll_select_weather)
        pickItem(2)
        assertEquals("雨", page.text(R.id.tv_add_weather))
        page.click(R.id.ll_select_feel)
        pickItem(0)
        assertEquals("开心", page.text(R.id.tv_add_feel))

        page.click(R.id.iv_save)
        // The title is checked before the content; each refused save shows its toast and keeps the
        // page open.
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.et_title).setText("春游")
        page.click(R.id.iv_save)
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.et_content).setText("去了公园")
        page.click(R.id.iv_save)

        val saved = DiaryStorage.getList().single()
        // The first diary saved to an empty store gets id 1.
        assertEquals(1, saved.id)
        assertEquals("春游", saved.title)
        assertEquals(R.mipmap.ic_weather_rain, saved.weather!!.resId)
        assertEquals(R.mipmap.ic_diary_pic_2, saved.image!!.resId)
        assertEquals(listOf("add"), events)
        assertTrue(page.isFinishing)
    }

    @Test
    fun newDiaryIdFollowsStoredCounterUnlessListEmpty() {
        SpUtils.putInt("diary_id", 7)
        saveNew("a")
        // The stored counter of 7 is ignored while the list is empty, so the id is 1.
        assertEquals(listOf(1), DiaryStorage.getList().map { it.id })
        DiaryStorage.add(DiaryBean(4, intArrayOf(2024, 1, 2), "b", "b"))
        SpUtils.putInt("diary_id", 4)
        saveNew("c")
        // With a diary in the list, the new id is the counter plus one, 4 + 1 = 5.
        assertEquals(listOf(1, 4, 5), DiaryStorage.getList().map { it.id })
    }

    private fun saveNew(title: String) {
        val page = openDiary(DiaryBean(0, intArrayOf(2024, 1, 1)))
        page.findViewById<EditText>(R.id.et_title).setText(title)
        page.findViewById<EditText>(R.id.et_content).setText(title)
        page.click(R.id.iv_save)
    }

    @Test
    fun leavingFilledNewDiaryAsksFirst() {
        // An untouched new diary closes at once on back.
        val empty = openDiary(DiaryBean(0, intArrayOf(2024, 1, 1)))
        empty.click(R.id.iv_back)
        assertTrue(empty.isFinishing)

        val page = openDiary(DiaryBean(0, intArrayOf(2024, 1, 1)))
        page.findViewById<EditText>(R.id.et_title).setText("t")
        page.findViewById<EditText>(R.id.et_content).setText("c")
        page.click(R.id.iv_back)
        // A filled new diary asks first, from both the back icon and the system back key, and
        // closes only once the dialog's positive button is pressed.
        assertFalse(page.isFinishing)
        page.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        page.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(page.isFinishing)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun savedDiaryOpensReadOnlyThenEditsOrDeletes() {
        // A saved diary with id 3 and no picture.
        val bean = DiaryBean(3, intArrayOf(2023, 12, 9), "旧日记", "内容", WeatherItem(R.mipmap.ic_weather_snow, "雪"), FeelItem(R.mipmap.ic_feel_sad, "难过"))
        DiaryStorage.add(bean)
        val page = openDiary(bean)
        assertEquals("12月9日", page.text(R.id.tv_date))
        assertEquals("旧日记", page.text(R.id.et_title))
        assertEquals("内容", page.text(R.id.et_content))
        assertEquals("雪", page.text(R.id.tv_add_weather))
        assertEquals("难过", page.text(R.id.tv_add_feel))
        val picture = page.findViewById<ImageView>(R.id.iv_select)
        // With no picture stored, the page shows the default one.
        assertEquals(R.mipmap.ic_diary_default, shadowOf(picture.drawable).createdFromResId)
        // A saved diary opens read-only until the edit choice is picked.
        assertFalse(page.findViewById<EditText>(R.id.et_title).isEnabled)

        page.click(R.id.iv_save)
        pickItem(0)
        assertTrue(page.findViewById<EditText>(R.id.et_title).isEnabled)

        // A second page opened on the same stored diary, this time to delete it.
        val other = openDiary(DiaryStorage.getList().single())
        other.click(R.id.iv_save)
        // Choice 1 deletes the diary from storage, reports delete and closes the page.
        pickItem(1)
        assertTrue(DiaryStorage.getList().isEmpty())
        assertEquals(listOf("delete"), events)
        assertTrue(other.isFinishing)
    }
}
