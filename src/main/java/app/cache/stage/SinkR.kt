/*
 * Abstract Stage of Any? with no fields; each subclass must implement handle.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkR : Stage<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
