/*
 * Robolectric tests of the picture flow: the MainActivity entries, the ImagePickerActivity
 * selection rules, the camera and permission paths, the CameraActivity results, and the
 * CartoonActivity styles and saving. Pictures are real PNG files registered in FakeMediaStore, and
 * native graphics mode gives bitmaps real pixels so their colours can be read. Clicks pass through
 * a debounce on RxJava's computation scheduler, so setUp routes that scheduler to a TestScheduler,
 * and tap moves it 3 s ahead before each click and then drains the main looper.
 */
package com.js.clear.szwjgl

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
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
import com.data.model.user.LoginResult
import com.home.main.page.MainActivity
import com.platform.app.context.AppContext
import org.robolectric.shadows.ShadowEnvironment
import app.net.upload.api.LoadingDialog
import app.ui.dialog.common.ErrorDialog
import app.ui.dialog.common.SaveResultDialog
import com.calvavo.wdfs.cartoon.ui.CartoonActivity
import com.calvavo.wdfs.hndf.picker.CameraActivity
import com.calvavo.wdfs.hndf.picker.ImagePickerActivity
import lib.dialog.core.common.AgeSelectDialog
import lib.dialog.core.common.StepDialog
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
import java.time.Duration
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CartoonTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    /**
     * Virtual time for RxJava computation work; it advances only through tap.
     */
    private val clock = TestScheduler()
    /**
     * Collects the strings posted on the default EventBus, only while the picker test has
     * registered this object.
     */
    private val events = mutableListOf<String>()

    @Subscribe
    fun onEvent(event: String) {
        events.add(event)
    }

    @Before
    fun setUp() {
        StubServer.start()
        FakeMediaStore.install()
        // The debounced clicks read this clock, so each tap comes after the 2-second window.
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After
    fun tearDown() {
        // Removes the scheduler hook so later tests run on the normal computation scheduler.
        RxJavaHooks.reset()
        stopKoin()
    }

    /**
     * Runs the main-looper tasks that fall due within ms of fake time; 0 runs only those due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun tap(view: View) {
        // 3 s is past the 2-second click window, so every tap counts, even right after the
        // previous one.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        view.performClick()
        idle()
    }

    private fun picture(name: String): File {
        // An 8 by 8 PNG of one colour, small but decodable, so the cartoon screen gets a real
        // image.
        val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 8) for (y in 0 until 8) image.setRGB(x, y, 0x646464)
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        // Writes the bytes under filesDir/pics, registers the file as an external image and
        // returns the file whose path the picker lists.
        return FakeMediaStore.addFile(File(app.filesDir, "pics"), name, images, bytes)
    }

    private fun picker(type: Int, toGallery: Boolean = false): ImagePickerActivity {
        // type selects the picker's mode, and isCameraToGallery is passed through as given.
        val intent = Intent(app, ImagePickerActivity::class.java).putExtra("type", type).putExtra("isCameraToGallery", toGallery)
        return Robolectric.buildActivity(ImagePickerActivity::class.java, intent).setup().get()
    }

    private fun tile(activity: Activity, position: Int): View {
        // Waiting 50 ms lets the list lay out so the view holder exists. Position 0 is the camera
        // tile and is clicked on its image; the other positions are clicked on their container.
        idle(50)
        val item = activity.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(position)!!.itemView
        return item.findViewById(if (position == 0) R.id.iv_image else R.id.container)
    }

    private fun sure(activity: Activity) = activity.findViewById<TextView>(R.id.tv_sure)

    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    private fun confirm(dialog: Dialog?) {
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Searches depth-first for the first ListView, which is how the test reaches the
     * AgeSelectDialog's list from its window.
     */
    private fun View.listView(): ListView? = this as? ListView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).listView() } }

    @Test
    fun homeEntriesOpenThePickerOnceSignedIn() {
        EntryCache().saveLogin(LoginResult("session", "13800000005"))
        (AppContext.getContext() as AppContext).init()
        ShadowEnvironment.addExternalDir("sdcard")
        val host = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("index", 2)).setup().get()
        // Pairs each entry id with the type extra it must send to the picker.
        val entries = listOf(R.id.rl_home_mhl to 1, R.id.rl_home_znbm to 3, R.id.rl_home_rxtx to 13, R.id.rl_home_xqkk to 9)
        for ((id, type) in entries) {
            tap(host.findViewById(id))
            val intent = next(host)
            assertEquals(ImagePickerActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", 0))
        }
    }

    @Test
    fun pickerListsPicturesNewestFirstAndPicksOne() {
        // old is registered before new, and the picker must list new first.
        val old = picture("old.jpg")
        val new = picture("new.PNG")
        // A file with no image extension and a file deleted after registering must both be left
        // out, while the upper-case extension of new.PNG is still accepted.
        FakeMediaStore.addFile(File(app.filesDir, "pics"), "note.txt", images)
        picture("gone.bmp").delete()
        EventBus.getDefault().register(this)
        val activity = picker(1, toGallery = true)
        // Position 0 has an empty url because it is the camera tile.
        assertEquals(listOf("", new.path, old.path), activity.imageAdapter!!.data.map { it.url })
        tap(tile(activity, 1))
        // A second tap on the same tile unselects it.
        tap(tile(activity, 1))
        assertTrue(activity.chosenPaths.isEmpty())
        tap(tile(activity, 1))
        // In this mode a new choice replaces the old one, so tile 2 ends as the only selection.
        tap(tile(activity, 2))
        assertEquals(listOf(old.path), activity.chosenPaths)
        assertEquals(View.VISIBLE, tile(activity, 2).findViewById<View>(R.id.tv_select).visibility)
        tap(sure(activity))
        val intent = next(activity)
        assertEquals(CartoonActivity::class.java.name, intent.component!!.className)
        assertEquals(old.path, intent.getStringExtra("imageUri"))
        // Confirming starts CartoonActivity with the chosen path, finishes the picker and posts
        // one event string.
        assertTrue(activity.isFinishing)
        assertEquals(listOf("111"), events)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun twoPictureModeTakesExactlyTwo() {
        // The list is reversed so files[0] is the newest, the one on tile 1.
        val files = (1..3).map { picture("p$it.jpg") }.reversed()
        val activity = picker(7)
        // Type 7 shows StepDialog as soon as the picker opens.
        assertTrue(ShadowDialog.getLatestDialog() is StepDialog)
        tap(tile(activity, 1))
        assertEquals("下一步1/2", sure(activity).text)
        // A single photo is refused with a toast.
        tap(sure(activity))
        assertEquals("最少选择两张图片", ShadowToast.getTextOfLatestToast())
        tap(tile(activity, 2))
        // A third choice is refused and the count stays at 2/2, and each tile shows its order
        // number.
        tap(tile(activity, 3))
        assertEquals("至多选择2张照片哦~", ShadowToast.getTextOfLatestToast())
        assertEquals("下一步2/2", sure(activity).text)
        assertEquals("2", tile(activity, 2).findViewById<TextView>(R.id.tv_select).text)
        tap(sure(activity))
        val intent = next(activity)
        assertEquals(7, intent.getIntExtra("type", 0))
        // The first pick goes under imageUri and the second under imageUri_one.
        assertEquals(files[0].path, intent.getStringExtra("imageUri"))
        assertEquals(files[1].path, intent.getStringExtra("imageUri_one"))
    }

    @Test
    fun ageTypeAsksTheAgeAndEmptyPickIsRefused() {
        val file = picture("me.jpg")
        val activity = picker(4)
        // Confirming with nothing chosen is refused with a toast.
        tap(sure(activity))
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        tap(tile(activity, 1))
        tap(sure(activity))
        val list = (ShadowDialog.getLatestDialog() as AgeSelectDialog).window!!.decorView.listView()!!
        // Row 2 of the ages 10, 20, 30 and so on gives target_age 30.
        list.performItemClick(list, 2, 2)
        val intent = next(activity)
        assertEquals(file.path, intent.getStringExtra("imageUri"))
        assertEquals(30, intent.getIntExtra("target_age", 0))
    }

    @Test
    fun cameraTileWithPermissionTakesAndSelectsThePhoto() {
        val old = picture("old.jpg")
        // With the camera already granted, the tile goes straight to CameraActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = picker(1)
        tap(tile(activity, 0))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, request.intent.component!!.className)
        // The photo file gets old's bytes and is returned through the imageUri extra, the same
        // form CameraActivity's own result takes.
        val photo = File(app.filesDir, "shot.jpg").apply { writeBytes(old.readBytes()) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", photo.path))
        // The photo is added to the media store, making two images, and is selected at once.
        assertEquals(2, FakeMediaStore.count(images))
        assertEquals(listOf(photo.path), activity.chosenPaths)
        // After 2 s the list shows the photo at position 1, right after the camera tile.
        idle(2000)
        assertEquals(photo.path, activity.imageAdapter!!.data[1].url)
    }

    @Test
    fun cameraTileWithoutPermissionExplainsThenLeadsToSettings() {
        val activity = picker(1)
        tap(tile(activity, 0))
        // Without the permission the tap first shows an explainer, and confirming it makes a
        // system request for CAMERA alone.
        val explainer = ShadowDialog.getLatestDialog() as PermissionDialog
        confirm(explainer)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.single())
        // -1 is PackageManager.PERMISSION_DENIED, so the request comes back refused.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        val settings = ShadowDialog.getLatestDialog()
        // A second, different PermissionDialog now offers the settings page.
        assertTrue(settings is PermissionDialog && settings !== explainer && settings.isShowing)
        confirm(settings)
        // Confirming it opens the app's details screen in Settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(activity).action)
        tap(tile(activity, 0))
        // No explainer and no system request again: the settings dialog comes straight away.
        assertTrue(ShadowDialog.getShownDialogs().let { it.size == 3 && it.last().isShowing })
        assertTrue(shadowOf(activity).lastRequestedPermission === asked)
    }

    @Test
    fun cameraScreenReturnsThePhotoPathOrCancels() {
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // CameraActivity asks the system camera for a photo at once and passes the place to write
        // it.
        val capture = shadowOf(camera).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
        val output = capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writing 32 bytes to the file named by the output uri's last segment, in the app's
        // external Pictures folder, gives the capture a result file.
        File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!).writeBytes(ByteArray(32))
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        // The returned path points at that same file, as its 32-byte length shows.
        assertEquals(32L, File(shadowOf(camera).resultIntent.getStringExtra("imageUri")!!).length())
        val again = shadowOf(Robolectric.buildActivity(CameraActivity::class.java).setup().get())
        // Cancelling the capture cancels CameraActivity too.
        again.receiveResult(again.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Activity.RESULT_CANCELED, again.resultCode)
    }

    private fun cartoon(path: String) = Robolectric.buildActivity(
        CartoonActivity::class.java,
        Intent(app, CartoonActivity::class.java).putExtra("type", 1).putExtra("imageUri", path)
    ).setup().get()

    @Test
    fun eachStyleComesFromTheServiceAndIsKept() {
        val activity = cartoon(picture("face.png").path)
        val preview = activity.findViewById<ImageView>(R.id.iv_picture)
        // Saving before any style is chosen still writes one non-empty .jpg and shows
        // SaveResultDialog.
        tap(activity.findViewById(R.id.tv_save))
        assertTrue(ShadowDialog.getLatestDialog() is SaveResultDialog)
        val saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg") && saved.length() > 0)
        // The marks view_select_0 to view_select_5 are looked up by name, and after style i only
        // mark i + 1 may be visible.
        val marks = (0..5).map { activity.resources.getIdentifier("view_select_$it", "id", activity.packageName) }
        val styles = listOf(R.id.rl_rmf, R.id.rl_qtrmf, R.id.rl_qtgmf, R.id.rl_fgmh, R.id.rl_mengm)
        // The red of grey 100 after each style's tint on the stand-in service.
        listOf(120, 110, 90, 100, 80).forEachIndexed { i, red0 ->
            tap(activity.findViewById(styles[i]))
            val loading = ShadowDialog.getLatestDialog() as LoadingDialog
            waitUntil { !loading.isShowing && preview.drawable is BitmapDrawable }
            // Takes the red channel of an ARGB pixel by shifting 16 bits and keeping 8, so
            // 0xFF786450 gives 0x78, which is 120.
            val red = (preview.drawable as BitmapDrawable).bitmap.getPixel(4, 4) shr 16 and 0xff
            assertTrue("style ${i + 1} red $red", Math.abs(red - red0) <= 3)
            assertEquals(listOf(i + 1), marks.indices.filter { activity.findViewById<View>(marks[it]).visibility == View.VISIBLE })
        }
        // Picking the first style again shows no running LoadingDialog, because its result was
        // kept.
        tap(activity.findViewById(R.id.rl_rmf))
        assertTrue(!(ShadowDialog.getLatestDialog() as LoadingDialog).isShowing)
        waitUntil { preview.drawable is BitmapDrawable }
        // A second save adds a second image to the media store and a second file.
        tap(activity.findViewById(R.id.tv_save))
        assertEquals(2, FakeMediaStore.count(images))
        assertEquals(2, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.size)
        // Confirming the save dialog closes the cartoon screen.
        confirm(ShadowDialog.getLatestDialog() as SaveResultDialog)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unreadablePictureShowsTheErrorDialog() {
        // A file holding plain text cannot be decoded as a picture.
        val activity = cartoon(File(app.filesDir, "broken.jpg").apply { writeText("x") }.path)
        tap(activity.findViewById(R.id.rl_qtrmf))
        waitUntil { ShadowDialog.getLatestDialog() is ErrorDialog }
        // Exactly one LoadingDialog was shown for the attempt, and it is closed by the time the
        // error appears.
        assertTrue(!ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().single().isShowing)
    }
}
