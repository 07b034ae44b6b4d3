/*
 * Abstract Stage of Any?; concrete subclasses supply handle, which takes an emitter and a
 * Continuation.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkF : Stage<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
