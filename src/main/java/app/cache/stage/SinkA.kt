/*
 * Abstract Stage of Any?, with its only member, handle, left to subclasses.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkA : Stage<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
