/*
 * Abstract Stage of Any? that leaves handle to subclasses and carries two nullable public fields,
 * head and branches.
 */
package app.cache.stage

import kotlin.jvm.functions.Function2
import kotlin.coroutines.Continuation

abstract class ChainNode : Stage<Any?> {
    @JvmField
    var head: Function2<*, *, *>? = null
    @JvmField
    var branches: Array<Stage<*>>? = null

    /**
     * handle gets the emitter and a Continuation and returns Any?.
     */
    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
