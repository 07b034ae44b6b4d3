/*
 * Abstract Stage of Any? whose single member, handle, every subclass must implement.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkC : Stage<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
