/*
 * Abstract Stage of Any? with no fields, where subclasses implement handle over an emitter and a
 * Continuation.
 */
package app.cache.stage

import kotlin.coroutines.Continuation

abstract class Splitter : Stage<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
