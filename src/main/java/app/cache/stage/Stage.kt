/*
 * A producer that pushes values into an Emitter, with handle for callers holding a raw
 * Continuation.
 */
package app.cache.stage

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// A stage of values: process sends them into the given emitter.
interface Stage<out T> {
    suspend fun process(emitter: Emitter<T>)

    /**
     * Runs process for the emitter under the caller's continuation: returns its result, or
     * COROUTINE_SUSPENDED when process suspends and later resumes request.
     */
    @Suppress("UNCHECKED_CAST")
    fun handle(emitter: Emitter<in T>, request: Continuation<*>): Any? {
        // Wrapping process in a no-argument suspend lambda gives
        // startCoroutineUninterceptedOrReturn something to start directly on request, on the
        // caller's thread until it first suspends.
        val block: suspend () -> Unit = { process(emitter) }
        return block.startCoroutineUninterceptedOrReturn(request as Continuation<Unit>)
    }
}
