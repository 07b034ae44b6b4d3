/*
 * Covers the cooling flow: CoolingActivity shows the current temperature and a ring,
 * CoolingDoneActivity lists the installed apps and after a delay hands off to ResultActivity,
 * which reports how far the temperature fell. The home's cooling tab repeats the first screen and
 * redraws when a done screen returns 301. Time moves by idling the main looper for set durations,
 * and the tests reuse drawnSweep and allFilesAccess from CleanerTest's file.
 */
package com.js.clear.szwjgl

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.core.state.TemperatureManager
import com.home.main.page.MainActivity
import com.jalmetec.rfvss.cooling.*
import com.platform.app.context.AppContext
import com.ralmeren.edfsg.ghvdc.AboutUsActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class CoolingTest {
    /**
     * A getter, so each read asks TemperatureManager again and sees what the screens have changed.
     */
    private val temperature get() = TemperatureManager.getInstance().getTemperature()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Runs main-looper tasks due within ms, delayed ones included.
     */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun coolingShowsTemperatureThenDoneListsAppsAndResultLowersIt() {
        val cooling = Robolectric.buildActivity(CoolingActivity::class.java).setup().get()
        val shown = temperature
        // Opening the cooling screen leaves a temperature between 25 and 39.
        assertTrue(shown in 25f..39f)
        val root = cooling.window.decorView
        assertEquals(shown.toInt().toString(), text(root, R.id.tv_temp_one))
        assertEquals("当前手机温度${shown.toInt()}°，降温可缓解手机发热", text(root, R.id.tv_tem_tip))
        pass(1000)
        // After one second the ring sweep is 360 × temperature × 2 / 100; at 30° that is 216°.
        assertEquals(360f * shown * 2 / 100, drawnSweep(root.findViewById(R.id.circle_progress)), 0.01f)

        root.findViewById<View>(R.id.tv_to_cooling).performClick()
        assertTrue(cooling.isFinishing)
        val doneIntent = shadowOf(cooling).nextStartedActivity
        val done = Robolectric.buildActivity(CoolingDoneActivity::class.java, doneIntent).setup().get()
        val apps = RuntimeEnvironment.getApplication().packageManager.getInstalledApplications(0).size
        assertTrue(apps > 0)
        assertEquals(apps, done.findViewById<RecyclerView>(R.id.rv_apps).adapter!!.itemCount)
        assertEquals(apps, done.findViewById<RecyclerView>(R.id.rv_icons).adapter!!.itemCount)
        // After two seconds the done screen sets result code 301, finishes and starts the result
        // screen with type 1.
        pass(2000)
        assertEquals(301, shadowOf(done).resultCode)
        assertTrue(done.isFinishing)
        val resultIntent = shadowOf(done).nextStartedActivity
        assertEquals(1, resultIntent.getIntExtra("type", 0))

        val result = Robolectric.buildActivity(ResultActivity::class.java, resultIntent).setup().get()
        // The result screen lowers the stored temperature and reports the drop in whole degrees, 4
        // or 5.
        val drop = (shown - temperature).toInt()
        assertTrue(drop == 4 || drop == 5)
        assertEquals("成功降温${drop}°C", text(result.window.decorView, R.id.tv_tem))
    }

    @Test
    fun resultWithoutTypeHasNothingToOptimize() {
        // Built with no type, the result screen shows its nothing-to-optimize state with the tip
        // text hidden.
        val result = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        assertEquals("无可优化项目，稍后再来吧～", result.findViewById<TextView>(R.id.tv_tem).text)
        assertEquals(View.GONE, result.findViewById<View>(R.id.tv_tip).visibility)
        val tip = result.findViewById<ImageView>(R.id.iv_tip).drawable
        assertEquals(R.mipmap.ic_cooling_tip, shadowOf(tip).createdFromResId)
    }

    @Test
    fun coolingTabRedrawsOn301AndDrawsNewTemperatureWhenShownAgain() {
        allFilesAccess(true)
        (RuntimeEnvironment.getApplication() as AppContext).init()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("index", 3)).setup().get()
        // The cooling tab is the fragment tagged tab3.
        val tab = main.supportFragmentManager.findFragmentByTag("tab3")!!.requireView()
        assertEquals(temperature.toInt().toString(), text(tab, R.id.tv_temp_one))
        tab.findViewById<View>(R.id.tv_to_cooling).performClick()
        val done = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(CoolingDoneActivity::class.java.name, done.component!!.className)

        // 21 is below the range the screens set, so showing it proves the 301 result redraws from
        // the stored value without setting a new one.
        TemperatureManager.getInstance().setTemperature(21f)
        shadowOf(main).receiveResult(done, 301, null)
        assertEquals("21", text(tab, R.id.tv_temp_one))

        // Leaving and reselecting the tab sets a fresh temperature in range and shows it.
        main.selectTab(0)
        main.selectTab(3)
        assertTrue(temperature in 25f..39f)
        assertEquals(temperature.toInt().toString(), text(tab, R.id.tv_temp_one))
    }

    @Test
    fun aboutShowsTitleAndVersionAndBackCloses() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text)
        about.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(about.isFinishing)
    }
}
