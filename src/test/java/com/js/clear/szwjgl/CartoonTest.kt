package com.js.clear.szwjgl

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.common.view.PermissionDialog
import app.entry.data.local.EntryCache
import app.login.data.repository.LoginRepository
import app.net.upload.api.UserAuthApi
import app.ui.dialog.common.ErrorDialog
import app.ui.dialog.common.SaveResultDialog
import com.calvavo.wdfs.cartoon.ui.CartoonActivity
import com.calvavo.wdfs.hndf.picker.CameraActivity
import com.calvavo.wdfs.hndf.picker.ImagePickerActivity
import androidx.fragment.app.FragmentActivity
import com.quararo.home.cartoon.ui.HomeFragment
import kotlinx.coroutines.runBlocking
import lib.dialog.core.common.AgeSelectDialog
import lib.dialog.core.common.StepDialog
import network.result.common.model.ApiResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import stubs.server.StubServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CartoonTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val clock = TestScheduler()
    private val events = mutableListOf<String>()

    @Subscribe
    fun onEvent(event: String) {
        events.add(event)
    }

    @Before
    fun setUp() {
        StubServer.start()
        FakeMediaStore.install()
        // The debounced clicks read this clock, so each tap can come after the 2-second window.
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After
    fun tearDown() {
        RxJavaHooks.reset()
        stopKoin()
    }

    private fun tap(view: View) {
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun picture(name: String, rgb: Int = 0x646464): File {
        val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, rgb)
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return FakeMediaStore.addFile(File(app.filesDir, "pics"), name, images, bytes)
    }

    private fun picker(type: Int, extra: Boolean = false): ImagePickerActivity {
        val intent = Intent(app, ImagePickerActivity::class.java).putExtra("type", type)
            .putExtra("isCameraToGallery", extra)
        return Robolectric.buildActivity(ImagePickerActivity::class.java, intent).setup().get()
    }

    private fun tile(activity: Activity, position: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        val item = rv.findViewHolderForAdapterPosition(position)!!.itemView
        return item.findViewById(if (position == 0) R.id.iv_image else R.id.container)
    }

    private fun sure(activity: Activity) = activity.findViewById<TextView>(R.id.tv_sure)

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun confirm(dialog: android.app.Dialog?) {
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun signIn() = runBlocking {
        val repo = LoginRepository(EntryCache())
        repo.requestSms(emptyMap(), "13800000005", "login")
        val result = repo.login(emptyMap(), "13800000005", StubServer.smsCode("13800000005")!!)
        repo.saveLogin((result as ApiResult.Success).value)
    }

    @Test
    fun homeEntriesOpenThePickerOnceSignedIn() {
        signIn()
        val main = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        val ids = listOf(R.id.rl_home_mhl to 1, R.id.rl_home_znbm to 3, R.id.rl_home_rxtx to 13, R.id.rl_home_xqkk to 9)
        for ((id, type) in ids) {
            tap(main.findViewById(id))
            val next = shadowOf(main).nextStartedActivity
            assertEquals(ImagePickerActivity::class.java.name, next.component!!.className)
            assertEquals(type, next.getIntExtra("type", 0))
        }
    }

    @Test
    fun pickerListsPicturesNewestFirstAndPicksOne() {
        val old = picture("old.jpg")
        val new = picture("new.PNG")
        FakeMediaStore.addFile(File(app.filesDir, "pics"), "note.txt", images)
        picture("gone.bmp").delete()
        EventBus.getDefault().register(this)
        val activity = picker(1, extra = true)
        val data = activity.imageAdapter!!.data
        assertEquals(listOf("", new.path, old.path), data.map { it.url })
        tap(tile(activity, 1))
        tap(tile(activity, 1))
        assertTrue(activity.chosenPaths.isEmpty())
        tap(tile(activity, 1))
        tap(tile(activity, 2))
        assertEquals(listOf(old.path), activity.chosenPaths)
        assertEquals(View.VISIBLE, tile(activity, 2).findViewById<View>(R.id.tv_select).visibility)
        assertEquals(View.INVISIBLE, tile(activity, 1).findViewById<View>(R.id.tv_select).visibility)
        tap(sure(activity))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CartoonActivity::class.java.name, next.component!!.className)
        assertEquals(old.path, next.getStringExtra("imageUri"))
        assertTrue(activity.isFinishing)
        assertEquals(listOf("111"), events)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun twoPictureModeTakesExactlyTwo() {
        val files = (1..3).map { picture("p$it.jpg") }.reversed()
        val activity = picker(7)
        assertTrue(ShadowDialog.getLatestDialog() is StepDialog)
        tap(tile(activity, 1))
        assertEquals("下一步1/2", sure(activity).text)
        tap(sure(activity))
        assertEquals("最少选择两张图片", ShadowToast.getTextOfLatestToast())
        tap(tile(activity, 2))
        tap(tile(activity, 3))
        assertEquals("至多选择2张照片哦~", ShadowToast.getTextOfLatestToast())
        assertEquals("下一步2/2", sure(activity).text)
        assertEquals("2", tile(activity, 2).findViewById<TextView>(R.id.tv_select).text)
        tap(sure(activity))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(7, next.getIntExtra("type", 0))
        assertEquals(files[0].path, next.getStringExtra("imageUri"))
        assertEquals(files[1].path, next.getStringExtra("imageUri_one"))
    }

    @Test
    fun ageTypeAsksTheAgeAndEmptyPickIsRefused() {
        val file = picture("me.jpg")
        val activity = picker(4)
        tap(sure(activity))
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        tap(tile(activity, 1))
        tap(sure(activity))
        val dialog = ShadowDialog.getLatestDialog() as AgeSelectDialog
        val list = dialog.window!!.decorView.listView()!!
        list.performItemClick(list, 2, 2)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(file.path, next.getStringExtra("imageUri"))
        assertEquals(30, next.getIntExtra("target_age", 0))
    }

    private fun View.listView(): ListView? = this as? ListView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).listView() } }

    @Test
    fun cameraTileWithPermissionTakesAndSelectsThePhoto() {
        picture("old.jpg")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = picker(1)
        tap(tile(activity, 0))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, request.intent.component!!.className)
        val photo = File(app.filesDir, "shot.jpg").apply { writeBytes(File(app.filesDir, "pics/old.jpg").readBytes()) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", photo.path))
        assertEquals(2, FakeMediaStore.count(images))
        assertEquals(listOf(photo.path), activity.chosenPaths)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(photo.path, activity.imageAdapter!!.data[1].url)
    }

    @Test
    fun cameraTileWithoutPermissionExplainsThenLeadsToSettings() {
        val activity = picker(1)
        tap(tile(activity, 0))
        val explainer = ShadowDialog.getLatestDialog() as PermissionDialog
        confirm(explainer)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.single())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        val settings = ShadowDialog.getLatestDialog()
        assertTrue(settings is PermissionDialog && settings !== explainer && settings.isShowing)
        confirm(settings)
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        tap(tile(activity, 0))
        assertTrue(ShadowDialog.getLatestDialog() !== settings)
        assertTrue(shadowOf(activity).nextStartedActivity == null)
    }

    @Test
    fun cameraScreenReturnsThePhotoPathOrCancels() {
        TMPPROVIDER()
        val controller = Robolectric.buildActivity(CameraActivity::class.java).setup()
        val capture = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        val dir = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)
        File(dir, output.lastPathSegment!!).writeBytes(ByteArray(32) { 1 })
        shadowOf(controller.get()).receiveResult(capture.intent, Activity.RESULT_OK, null)
        val path = shadowOf(controller.get()).resultIntent.getStringExtra("imageUri")!!
        assertEquals(32L, File(path).length())
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        val second = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        shadowOf(second).receiveResult(shadowOf(second).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).resultCode)
        assertTrue(second.isFinishing)
    }

    private fun TMPPROVIDER() {
        val info = android.content.pm.ProviderInfo().apply {
            authority = "com.js.clear.szwjgl.fileprovider"; name = "androidx.core.content.FileProvider"; packageName = app.packageName
            grantUriPermissions = true
            metaData = android.os.Bundle().apply { putInt("android.support.FILE_PROVIDER_PATHS", R.xml.cartoon_file_paths) }
        }
        shadowOf(app.packageManager).addOrUpdateProvider(info)
        val fp = androidx.core.content.FileProvider(); fp.attachInfo(app, info)
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(info.authority, fp)
    }

    private fun cartoon(path: String) = Robolectric.buildActivity(
        CartoonActivity::class.java,
        Intent(app, CartoonActivity::class.java).putExtra("type", 1).putExtra("imageUri", path)
    ).setup().get()

    private fun preview(activity: Activity) = activity.findViewById<ImageView>(R.id.iv_picture)

    @Test
    fun eachStyleComesFromTheServiceAndIsKept() {
        val activity = cartoon(picture("face.png").path)
        val marks = listOf(R.id.view_select_0, R.id.view_select_1, R.id.view_select_2,
            R.id.view_select_3, R.id.view_select_4, R.id.view_select_5)
        val styles = listOf(R.id.rl_rmf, R.id.rl_qtrmf, R.id.rl_qtgmf, R.id.rl_fgmh, R.id.rl_mengm)
        // Red channel of a grey 100 after each style's tint on the stand-in service.
        val reds = listOf(120, 110, 90, 100, 80)
        styles.forEachIndexed { i, id ->
            tap(activity.findViewById(id))
            val loading = ShadowDialog.getLatestDialog() as UserAuthApi
            waitFor { !loading.isShowing && preview(activity).drawable is BitmapDrawable }
            val red = (preview(activity).drawable as BitmapDrawable).bitmap.getPixel(4, 4) shr 16 and 0xff
            assertTrue("style ${i + 1} red $red", Math.abs(red - reds[i]) <= 3)
            assertEquals(listOf(i + 1), marks.indices.filter { activity.findViewById<View>(marks[it]).visibility == View.VISIBLE })
        }
        tap(activity.findViewById(R.id.rl_rmf))
        assertTrue(!(ShadowDialog.getLatestDialog() as UserAuthApi).isShowing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_select_1).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_select_5).visibility)
        tap(activity.findViewById(R.id.tv_save))
        assertEquals(2, FakeMediaStore.count(images))
        val saved = ShadowDialog.getLatestDialog() as SaveResultDialog
        confirm(saved)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unreadablePictureShowsTheErrorDialog() {
        val activity = cartoon(File(app.filesDir, "broken.jpg").apply { writeText("x") }.path)
        tap(activity.findViewById(R.id.rl_qtrmf))
        waitFor { ShadowDialog.getLatestDialog() is ErrorDialog }
        assertTrue(!ShadowDialog.getShownDialogs().filterIsInstance<UserAuthApi>().single().isShowing)
    }

    @Test
    fun savingTheOriginalWritesAPictureFile() {
        val activity = cartoon(picture("face.jpg").path)
        tap(activity.findViewById(R.id.tv_save))
        assertTrue(ShadowDialog.getLatestDialog() is SaveResultDialog)
        val dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)!!
        assertEquals(1, dir.listFiles()!!.count { it.name.endsWith(".jpg") && it.length() > 0 })
    }
}
