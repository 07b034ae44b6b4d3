package com.js.clear.szwjgl

import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appkit.common.util.helper.SpUtils
import com.adapter.media.grid.MediaAdapter
import com.galnelor.ewfdf.judds.*
import com.home.main.page.MainActivity
import com.lorvono.media.trash.MediaTrashActivity
import com.lorvono.media.trash.ResultActivity
import com.platform.app.context.AppContext
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File

fun idle() = shadowOf(Looper.getMainLooper()).idle()

// Robolectric answers all-files access for the first external volume through AppOpsManager.
fun allFilesAccess(granted: Boolean) {
    val app = RuntimeEnvironment.getApplication()
    ShadowEnvironment.addExternalDir("sdcard")
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        "android:manage_external_storage", app.applicationInfo.uid, app.packageName,
        if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
    )
}

fun confirmDialog() {
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idle()
}

// The sweep of the last arc the view draws.
fun drawnSweep(view: View): Float {
    val canvas = Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
    view.draw(canvas)
    val shadow = shadowOf(canvas)
    return shadow.getDrawnArc(shadow.arcPaintHistoryCount - 1).sweepAngle
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h800dp")
class CleanerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dir = File(app.filesDir, "media")
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    private val audios = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    private val files = MediaStore.Files.getContentUri("external")

    @Before
    fun setUp() {
        FakeMediaStore.install()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        allFilesAccess(true)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        stopKoin()
    }

    private fun home(): MainActivity {
        (app as AppContext).init()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    private fun add(name: String, uri: Uri) = FakeMediaStore.addFile(dir, name, uri)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun <T : Activity> open(c: Class<T>, key: String = "", value: Int = 0) =
        Robolectric.buildActivity(c, Intent().putExtra(key, value)).setup().get().also { idle() }

    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler_view)

    private fun tap(a: Activity, position: Int) {
        rows(a).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun homeShowsCachedThenFreshCountsAndStorageRing() {
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 4194304, 4194304) // 64 GB, 16 free
        SpUtils.putInt("pictureNumber", 7)
        listOf("a.jpg" to images, "b.png" to images, "c.mp4" to videos, "s.mp3" to audios, "d.pdf" to files)
            .forEach { add(it.first, it.second) }
        val main = home()
        assertEquals("7张", text(main, R.id.tv_picture_number))
        io.triggerActions()
        idle()
        assertEquals("2张", text(main, R.id.tv_picture_number))
        assertEquals("1个", text(main, R.id.tv_audio_number))
        assertEquals("1个", text(main, R.id.tv_fifle_number))
        assertEquals("总计存储视频1个", text(main, R.id.tv_video_numbe))
        assertEquals(2, SpUtils.getInt("pictureNumber"))
        assertEquals(270f, drawnSweep(main.findViewById(R.id.cp_slim)), 0.01f)
    }

    @Test
    fun homeWithoutAccessKeepsZeroAndEntryWaitsForSetting() {
        allFilesAccess(false)
        SpUtils.putInt("pictureNumber", 7)
        add("a.jpg", images)
        val main = home()
        assertEquals("0张", text(main, R.id.tv_picture_number))
        click(main, R.id.cty_audio)
        confirmDialog()
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        allFilesAccess(true)
        shadowOf(main).receiveResult(settings.intent, 0, null)
        val list = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(TrashActivity::class.java.name, list.component!!.className)
        assertEquals(1, list.getIntExtra("mediaType", 0))
        shadowOf(main).receiveResult(list, 0, null)
        idle()
        assertEquals("1张", text(main, R.id.tv_picture_number))
    }

    @Test
    fun homeEntriesOpenTheirScreens() {
        val main = home()
        val opened = listOf(R.id.cty_video, R.id.cty_fifle, R.id.cty_picture).map {
            click(main, it)
            shadowOf(main).nextStartedActivityForResult.intent
        }
        assertEquals(2, opened[0].getIntExtra("mediaType", 0))
        assertEquals(FileListActivity::class.java.name, opened[1].component!!.className)
        assertEquals(2, opened[2].getIntExtra("file_type", 0))
        click(main, R.id.rl_ljql)
        assertEquals(CleanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        shadowOf(app).checkActivities(true)
        click(main, R.id.tv_file_management)
        assertEquals("请安装文件管理器", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun listsShowFileNames() {
        add("song.mp3", audios)
        add("note.txt", files)
        add("pic.jpg", files)
        val audio = open(TrashActivity::class.java, "mediaType", 1)
        assertEquals("song.mp3", (rows(audio).findViewHolderForAdapterPosition(0)!!.itemView as TextView).text)
        assertEquals(1, rows(open(FileListActivity::class.java)).adapter!!.itemCount)
    }

    @Test
    fun trashLoadsByTypeSelectsAtMostTenAndDeletes() {
        repeat(11) { add("p$it.jpg", images) }
        val video = add("v.mp4", videos)
        val mixed = open(MediaTrashActivity::class.java, "file_type", 1)
        assertEquals("视频、图片专清", text(mixed, R.id.tv_title))
        assertEquals(video.path, (rows(mixed).adapter as MediaAdapter).data[0].path)
        assertEquals("短视频专清", text(open(MediaTrashActivity::class.java, "file_type", 3), R.id.tv_title))

        val photos = open(MediaTrashActivity::class.java, "file_type", 2)
        assertEquals("所有图片11", text(photos, R.id.tv_list_size))
        assertFalse(photos.findViewById<View>(R.id.tv_clear).isEnabled)
        (0 until 11).forEach { tap(photos, it) }
        assertEquals("一次最多删除10个文件", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择10张", text(photos, R.id.tv_select_count))
        tap(photos, 0)
        assertEquals("已选择9张", text(photos, R.id.tv_select_count))

        click(photos, R.id.tv_clear)
        confirmDialog()
        assertEquals("所有图片2", text(photos, R.id.tv_list_size))
        assertEquals(2, FakeMediaStore.count(images))
        assertEquals(2, dir.listFiles()!!.count { it.name.endsWith(".jpg") })
        assertEquals("删除成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun clearWithNothingSelectedDeletesNothing() {
        add("p.jpg", images)
        val photos = open(MediaTrashActivity::class.java, "file_type", 2)
        click(photos, R.id.tv_clear)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        confirmDialog()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() === confirm)
        assertEquals(1, FakeMediaStore.count(images))
    }

    @Test
    fun resultTitlesAndEntries() {
        val titles = listOf(1, 2, 3, 5, 4).map { text(open(ResultActivity::class.java, "from_statu", it), R.id.tv_common_title) }
        assertEquals(listOf("手机优化完成", "清理垃圾完成", "手机加速完成", "微信专清完成", "电池修复完成"), titles)

        val result = open(ResultActivity::class.java)
        click(result, R.id.ll_tpzq)
        assertEquals(2, shadowOf(result).nextStartedActivity.getIntExtra("file_type", 0))
        click(result, R.id.ll_sdql)
        assertEquals(MainActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
        assertTrue(result.isFinishing)

        allFilesAccess(false)
        val locked = open(ResultActivity::class.java)
        click(locked, R.id.ll_dspzq)
        confirmDialog()
        val settings = shadowOf(locked).nextStartedActivityForResult
        assertEquals(1002, settings.requestCode)
        allFilesAccess(true)
        shadowOf(locked).receiveResult(settings.intent, 0, null)
        assertEquals(3, shadowOf(locked).nextStartedActivity.getIntExtra("file_type", 0))
    }

    @Test
    fun cleanAndSpeedOpenResultWithTheirStatus() {
        listOf(CleanActivity::class.java to 2, PhoneSpeedActivity::class.java to 3).forEach { (screen, status) ->
            val a = open(screen)
            click(a, R.id.tv_action)
            assertEquals(status, shadowOf(a).nextStartedActivity.getIntExtra("from_statu", 0))
        }
    }
}
