/*
 * Drives the cleaner app's screens under Robolectric and checks what they show, what they start
 * and what they delete. The top-level helpers are shared with the package's other test classes:
 * idle drains the main looper, allFilesAccess flips the all-files permission, confirmDialog
 * presses the newest dialog's positive button, and drawnSweep reads back an arc a view painted.
 * Each test seeds files through FakeMediaStore or the shadow file system and opens the home with
 * home() after AppContext.init. It then follows a started intent with entry() or open() and
 * asserts on view text, the shadow's next started intent, toasts or the files left on disk.
 */
package com.js.clear.szwjgl

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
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
import app.device.core.state.TemperatureManager
import appkit.common.util.helper.SpUtils
import com.chad.library.adapter.base.BaseQuickAdapter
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

/**
 * Runs every task already due on the main looper, so posted UI updates and dialog callbacks land
 * before the next assertion.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

// Robolectric answers all-files access for the first external volume through AppOpsManager.
fun allFilesAccess(granted: Boolean) {
    val app = RuntimeEnvironment.getApplication()
    ShadowEnvironment.addExternalDir("sdcard")
    // The mode is keyed by the app's own uid and package, so calling this again mid-test replaces
    // the earlier answer, as the permission tests do between a denied and a granted step.
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        "android:manage_external_storage", app.applicationInfo.uid, app.packageName,
        if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
    )
}

fun confirmDialog() {
    // Acts on whichever dialog was shown last, so callers must have just shown the dialog they
    // mean; the idle afterwards lets work posted by the click run.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    idle()
}

// The sweep of the last arc the view draws.
fun drawnSweep(view: View): Float {
    // The bitmap only gives the view something to draw on; the shadow canvas keeps a history of
    // the arcs drawn on it, which the calling classes read under LEGACY graphics mode.
    val canvas = Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
    view.draw(canvas)
    val shadow = shadowOf(canvas)
    // The index arcPaintHistoryCount - 1 picks the most recent arc, so only the last arc drawn
    // counts; the view must draw at least one.
    return shadow.getDrawnArc(shadow.arcPaintHistoryCount - 1).sweepAngle
}

/**
 * The qualifiers fix the screen at 360 by 800 dp, so layouts and the rows tap() looks up come out
 * the same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h800dp")
class CleanerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Folder in the app's private files where add() writes each seeded media file; the trash test
     * counts the .jpg files left in it.
     */
    private val dir = File(app.filesDir, "media")
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    private val audios = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    /**
     * The generic files table, where add() puts documents such as d.pdf for the file-count checks.
     */
    private val files = MediaStore.Files.getContentUri("external")

    @Before
    fun setUp() {
        // Installed before any activity is built, since the home counts media as soon as it
        // starts.
        FakeMediaStore.install()
        // The trampoline runs io work at once on the calling thread, so counts and lists are ready
        // when setup() returns; tests that must see the state before that work swap in a
        // TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        allFilesAccess(true)
    }

    @After
    fun tearDown() {
        // Clears the scheduler and error handlers set here and by tests, so none of them carries
        // into the next test.
        RxJavaPlugins.reset()
        // Clears the global Koin context so the next test starts without one.
        stopKoin()
    }

    private fun home(): MainActivity {
        (app as AppContext).init()
        // init has to run before the activity is built; the idle lets results posted by the count
        // work reach the views.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Returns the File it wrote, so a test can later check whether a delete removed it.
     */
    private fun add(name: String, uri: Uri) = FakeMediaStore.addFile(dir, name, uri)

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun <T : Activity> open(c: Class<T>, key: String = "", value: Int = 0) =
        Robolectric.buildActivity(c, Intent().putExtra(key, value)).setup().get().also { idle() }

    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Reads each row's item as text, in adapter order; the cast assumes every list read here is a
     * BaseQuickAdapter, and junk rows come out as name, two spaces and size.
     */
    private fun names(a: Activity) = rows(a).adapter!!.let { list -> (0 until list.itemCount).map { (list as BaseQuickAdapter<*, *>).getItem(it).toString() } }

    // Opens the screen that the home's entry starts.
    @Suppress("UNCHECKED_CAST")
    private fun entry(main: Activity, id: Int): Activity {
        // Under Robolectric the click only records the intent; building the activity from that
        // same intent keeps its extras, and Class.forName on its component means the caller need
        // not know which screen the entry opens.
        click(main, id)
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get().also { idle() }
    }

    private fun tap(a: Activity, position: Int) {
        // The row must be laid out for its view holder to exist; the !! fails the test when
        // position has no attached row.
        rows(a).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun homeShowsCachedThenFreshCountsAndStorageRing() {
        // The test scheduler holds the count query until triggerActions, so the first assertion
        // sees the cached value 7 from SpUtils before fresh counts replace it.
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
        // After the query, the two seeded images, a.jpg and b.png, replace the cached 7, and the
        // new count is written back under the same key, as checked two lines on.
        assertEquals("2张", text(main, R.id.tv_picture_number))
        assertEquals("1个", text(main, R.id.tv_audio_number))
        assertEquals("1个", text(main, R.id.tv_fifle_number))
        assertEquals("总计存储视频1个", text(main, R.id.tv_video_numbe))
        assertEquals(2, SpUtils.getInt("pictureNumber"))
        // 12582912 of 16777216 blocks are used, which is 75%, and 75% of 360° is the 270° sweep
        // the storage ring draws last.
        assertEquals(270f, drawnSweep(main.findViewById(R.id.cp_slim)), 0.01f)
    }

    @Test
    fun homeCountQueryLeftOrFailingRaisesNoError() {
        // Any error sent to RxJava's global handler lands here, such as one no subscriber can take
        // any more; the test expects none.
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        (app as AppContext).init()
        // The home is destroyed while its count query is still held by the test scheduler, so
        // releasing the query afterwards covers work that finishes after its screen is gone.
        Robolectric.buildActivity(MainActivity::class.java).setup().destroy()
        io.triggerActions()
        idle()
        // Back to synchronous io, so the failing query below runs inside setup().
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Every media query now throws SecurityException; the home must still show 0 for audio and
        // report nothing to the error handler.
        ShadowContentResolver.registerProviderInternal("media", object : FakeMediaStore() {
            override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = throw SecurityException()
        })
        assertEquals("0个", text(Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }, R.id.tv_audio_number))
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun homeWithoutAccessKeepsZeroAndEntryWaitsForSetting() {
        allFilesAccess(false)
        SpUtils.putInt("pictureNumber", 7)
        add("a.jpg", images)
        val main = home()
        // Without access the home shows 0 even though the cache holds 7 and an image is seeded.
        assertEquals("0张", text(main, R.id.tv_picture_number))
        click(main, R.id.cty_audio)
        // The audio entry first asks through a dialog; confirming starts the all-files settings
        // screen for a result instead of the list.
        confirmDialog()
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        allFilesAccess(true)
        // Granting access before the result comes back makes the home go on to the list it was
        // asked for, TrashActivity with mediaType 1.
        shadowOf(main).receiveResult(settings.intent, 0, null)
        val list = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(TrashActivity::class.java.name, list.component!!.className)
        assertEquals(1, list.getIntExtra("mediaType", 0))
        // Returning from the list makes the home recount, and with access granted the seeded image
        // now shows as 1.
        shadowOf(main).receiveResult(list, 0, null)
        idle()
        assertEquals("1张", text(main, R.id.tv_picture_number))
    }

    @Test
    fun homeEntriesOpenTheirScreens() {
        val main = home()
        // Each entry starts its screen for a result, so the home can refresh when it comes back;
        // the intents are read in click order, video, files, pictures.
        val opened = listOf(R.id.cty_video, R.id.cty_fifle, R.id.cty_picture).map {
            click(main, it)
            shadowOf(main).nextStartedActivityForResult.intent
        }
        assertEquals(2, opened[0].getIntExtra("mediaType", 0))
        assertEquals(FileListActivity::class.java.name, opened[1].component!!.className)
        assertEquals(2, opened[2].getIntExtra("file_type", 0))
        click(main, R.id.rl_ljql)
        assertEquals(CleanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // With checkActivities on, a started intent that no activity resolves is not silently
        // recorded, and the home answers the missing file manager with a toast.
        shadowOf(app).checkActivities(true)
        click(main, R.id.tv_file_management)
        assertEquals("请安装文件管理器", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun listRowDeletesItsFileAndHomeCountsDrop() {
        val song = add("song.mp3", audios)
        val main = home()
        val audio = entry(main, R.id.cty_audio)
        assertEquals(listOf("song.mp3"), names(audio))
        // Tapping the row asks to delete it, and confirming removes both the file on disk and its
        // row.
        tap(audio, 0)
        confirmDialog()
        assertFalse(song.exists())
        assertEquals(emptyList<String>(), names(audio))
        // Handing the list's own intent back as a result is what makes the home recount audio,
        // here down to 0.
        shadowOf(main).receiveResult(audio.intent, 0, null)
        idle()
        assertEquals("0个", text(main, R.id.tv_audio_number))
    }

    @Test
    fun junkCleanDeletesJunkThenOpensResult() {
        val storage = Environment.getExternalStorageDirectory()
        // Junk is chosen by name and place: a .tmp file, an upper-case .LOG file one folder down,
        // and anything in the app's cache; d.txt beside them is kept.
        val junk = listOf(File(storage, "a.tmp"), File(storage, "logs/b.LOG"), File(app.cacheDir, "c.bin"))
        val keep = File(storage, "d.txt")
        (junk + keep).forEach { it.parentFile!!.mkdirs(); it.writeText("junk") }
        val clean = entry(home(), R.id.rl_ljql)
        // Each file holds the four bytes of "junk", so its row reads the name, two spaces and "4
        // B".
        assertTrue(names(clean).containsAll(junk.map { "${it.name}  4 B" }))
        assertFalse(names(clean).any { it.startsWith("d.txt") })
        click(clean, R.id.tv_action)
        assertTrue(junk.none { it.exists() } && keep.exists())
        // from_statu 2 marks the run as a junk clean for the result screen, matching the titles in
        // resultTitlesAndEntries.
        assertEquals(2, shadowOf(clean).nextStartedActivity.getIntExtra("from_statu", 0))
    }

    @Test
    fun speedUpEndsUserAppsOnly() {
        // The two packages differ only in FLAG_SYSTEM; the speed-up list and the kill must both
        // skip the system one.
        listOf("com.user.notes" to 0, "com.system.ui" to ApplicationInfo.FLAG_SYSTEM).forEach { (name, flag) ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; flags = flag; nonLocalizedLabel = name }
            })
        }
        val speed = entry(home(), R.id.rl_sjjs)
        assertEquals(listOf("com.user.notes"), names(speed))
        click(speed, R.id.tv_action)
        // The shadow ActivityManager keeps the last package passed to killBackgroundProcesses.
        assertEquals("com.user.notes", shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
        assertEquals(3, shadowOf(speed).nextStartedActivity.getIntExtra("from_statu", 0))
    }

    @Test
    fun duplicatesDeleteLaterCopiesOnly() {
        // a.jpg and b.mp3 get add()'s default content and form one duplicate pair across media
        // types; c.jpg and d.pdf are both 64 bytes but differ in content, so equal size alone is
        // not a duplicate.
        val first = add("a.jpg", images)
        val copy = add("b.mp3", audios)
        val other = FakeMediaStore.addFile(dir, "c.jpg", images, ByteArray(64))
        val sameSize = FakeMediaStore.addFile(dir, "d.pdf", files, ByteArray(64) { 1 })
        val dupes = entry(home(), R.id.rl_dcxf)
        assertEquals(1, names(dupes).size)
        click(dupes, R.id.tv_action)
        confirmDialog()
        // Of the pair, the file added first stays and the later copy goes; the two 64-byte files
        // are untouched.
        assertTrue(first.exists() && !copy.exists() && other.exists() && sameSize.exists())
        assertEquals(emptyList<String>(), names(dupes))
    }

    @Test
    fun warningsTellStorageAndTemperatureAndAboutOpens() {
        // 10 of 100 blocks free is 90% used, the figure the storage warning states.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10)
        val main = home()
        // Set after the home is built; the warnings screen reads the temperature when it opens.
        TemperatureManager.getInstance().setTemperature(36)
        assertEquals(listOf("存储空间已使用90%，建议清理", "手机温度36°，建议降温"), names(entry(main, R.id.iv_main_warn)))
        val about = entry(main, R.id.tv_about)
        // The padded title bar keeps its 48dp content.
        val bar = about.findViewById<View>(R.id.rl_top)
        assertEquals((48 * about.resources.displayMetrics.density).toInt(), bar.height - bar.paddingTop)
    }

    @Test
    fun trashLoadsByTypeSelectsAtMostTenAndDeletes() {
        // Eleven images, one more than a clear may delete at once, plus one video for the mixed
        // list.
        repeat(11) { add("p$it.jpg", images) }
        val video = add("v.mp4", videos)
        val mixed = open(MediaTrashActivity::class.java, "file_type", 1)
        assertEquals("视频、图片专清", text(mixed, R.id.tv_title))
        // The mixed list puts the video first, ahead of the eleven images.
        assertEquals(video.path, (rows(mixed).adapter as MediaAdapter).data[0].path)
        assertEquals("短视频专清", text(open(MediaTrashActivity::class.java, "file_type", 3), R.id.tv_title))

        val photos = open(MediaTrashActivity::class.java, "file_type", 2)
        assertEquals("所有图片11", text(photos, R.id.tv_list_size))
        assertFalse(photos.findViewById<View>(R.id.tv_clear).isEnabled)
        (0 until 11).forEach { tap(photos, it) }
        // The eleventh tap is refused with a toast and the count stays at 10; tapping row 0 again
        // deselects it, leaving 9.
        assertEquals("一次最多删除10个文件", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择10张", text(photos, R.id.tv_select_count))
        tap(photos, 0)
        assertEquals("已选择9张", text(photos, R.id.tv_select_count))

        click(photos, R.id.tv_clear)
        confirmDialog()
        // 11 − 9 = 2 images remain in the list, in the media table and in the folder, and a dialog
        // reports success.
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
        // The newest dialog is still the confirm one, so no success dialog followed and the one
        // image stays.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() === confirm)
        assertEquals(1, FakeMediaStore.count(images))
    }

    @Test
    fun resultTitlesAndEntries() {
        // from_statu values are read in the order 1, 2, 3, 5, 4 so they line up with the expected
        // titles.
        val titles = listOf(1, 2, 3, 5, 4).map { text(open(ResultActivity::class.java, "from_statu", it), R.id.tv_common_title) }
        assertEquals(listOf("手机优化完成", "清理垃圾完成", "手机加速完成", "微信专清完成", "电池修复完成"), titles)

        // Opened with no extra that the screen reads, the result screen still offers its
        // shortcuts.
        val result = open(ResultActivity::class.java)
        click(result, R.id.ll_tpzq)
        assertEquals(2, shadowOf(result).nextStartedActivity.getIntExtra("file_type", 0))
        click(result, R.id.ll_sdql)
        // The home shortcut starts MainActivity and finishes the result screen.
        assertEquals(MainActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)
        assertTrue(result.isFinishing)

        allFilesAccess(false)
        // The same access gate as on the home: denied, a dialog, then settings for a result with
        // request code 1002; once granted, returning that result goes on to file_type 3.
        val locked = open(ResultActivity::class.java)
        click(locked, R.id.ll_dspzq)
        confirmDialog()
        val settings = shadowOf(locked).nextStartedActivityForResult
        assertEquals(1002, settings.requestCode)
        allFilesAccess(true)
        shadowOf(locked).receiveResult(settings.intent, 0, null)
        assertEquals(3, shadowOf(locked).nextStartedActivity.getIntExtra("file_type", 0))
    }
}
