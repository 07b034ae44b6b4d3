/*
 * Abstract Stage of Any? with no state; subclasses provide the handle implementation.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkG : Stage<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
