/*
 * Abstract Stage of Any? that declares handle only and leaves its body to subclasses.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkP : Stage<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
