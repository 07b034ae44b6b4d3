/*
 * Abstract Stage of Any?, with handle as its only member, left abstract for subclasses.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkI : Stage<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
