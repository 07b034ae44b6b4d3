/*
 * Abstract Stage of Any? whose one member, handle, is left for subclasses to define.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkT : Stage<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
