/*
 * Tests two pieces of app code. The first is ClickBinder's click throttling, timed by an RxJava
 * TestScheduler that moves only when advanced. The second is the handler built by stage, driven
 * both through its suspend process method and through handle with a hand-made Continuation. The
 * handle tests check the coroutine protocol directly: a plain return when the block finishes,
 * COROUTINE_SUSPENDED when it pauses, and the caller's continuation completed on resume. tearDown
 * undoes the scheduler hook so it does not reach later tests.
 */
package com.js.clear.szwjgl

import android.view.View
import app.cache.stage.Emitter
import app.cache.stage.stage
import app.ui.clicks.ClickBinder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

@RunWith(RobolectricTestRunner::class)
class StageTest {

    @After
    fun tearDown() {
        // Puts the normal computation scheduler back after clickWindows swapped in the test clock.
        RxJavaHooks.reset()
        stopKoin()
    }

    private fun collector(into: MutableList<String>) = object : Emitter<String> {
        override suspend fun emit(s: String) {
            into.add(s)
        }
    }

    /**
     * stage takes the function form with the Continuation as its second argument. A one-parameter
     * suspend lambda can be cast to that form, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun stageOf(block: suspend (Emitter<in String>) -> Unit) =
        stage(block as kotlin.jvm.functions.Function2<Emitter<in String>, Continuation<Unit>, Any?>)

    @Test
    fun clickWindows() {
        val clock = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { clock }
        val slowView = View(RuntimeEnvironment.getApplication())
        val fastView = View(RuntimeEnvironment.getApplication())
        var slow = 0
        var fast = 0
        ClickBinder.bindDebouncedClick(slowView) { slow++ }
        ClickBinder.bindFastClick(fastView) { fast++ }
        // Both views get two clicks at time 0, and each counts only the first.
        repeat(2) { slowView.performClick(); fastView.performClick() }
        assertEquals(1 to 1, slow to fast)
        // At 200 ms the fast binder accepts again but the debounced one does not, so its window is
        // longer than 200 ms. At 2000 ms it accepts, so its window is at most 2000 ms.
        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS)
        slowView.performClick(); fastView.performClick()
        assertEquals(1 to 2, slow to fast)
        clock.advanceTimeBy(1800, TimeUnit.MILLISECONDS)
        slowView.performClick()
        assertEquals(2, slow)
    }

    @Test
    fun stageRunsBlockAnewForEachEmitter() {
        var runs = 0
        // The second emit carries the run number, so each list shows which run fed it: first gets
        // b1, second gets b2.
        val handler = stageOf { runs++; it.emit("a"); it.emit("b$runs") }
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        runBlocking {
            handler.process(collector(first))
            handler.process(collector(second))
        }
        val third = mutableListOf<String>()
        // The block never suspends, so handle returns Unit at once rather than
        // COROUTINE_SUSPENDED, and this third run emits b3.
        val result = handler.handle(collector(third), Continuation<Unit>(EmptyCoroutineContext) {})
        assertEquals(Unit, result)
        assertEquals(listOf(listOf("a", "b1"), listOf("a", "b2"), listOf("a", "b3")), listOf(first, second, third))
    }

    @Test
    fun handleSuspendsAndResumesCaller() {
        var paused: Continuation<Unit>? = null
        val handler = stageOf {
            it.emit("before")
            // Stores the continuation and returns the marker, pausing the block between its two
            // emits.
            suspendCoroutineUninterceptedOrReturn<Unit> { c -> paused = c; COROUTINE_SUSPENDED }
            it.emit("after")
        }
        val out = mutableListOf<String>()
        var finished: Result<Unit>? = null
        val result = handler.handle(collector(out), Continuation<Unit>(EmptyCoroutineContext) { finished = it })
        assertSame(COROUTINE_SUSPENDED, result)
        assertEquals(listOf("before"), out)
        // Resuming runs the rest of the block on this thread, as the empty context has no
        // dispatcher. It then completes the caller's continuation with success.
        paused!!.resume(Unit)
        assertEquals(listOf("before", "after"), out)
        assertEquals(Result.success(Unit), finished)
    }
}
