/*
 * Abstract Stage of Long; subclasses implement handle, which receives an emitter accepting Long.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class LongSink : Stage<Long> {
    abstract override fun handle(emitter: Emitter<in Long>, request: Continuation<*>): Any?
}
