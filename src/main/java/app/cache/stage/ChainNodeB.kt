/*
 * Abstract Stage of Any? that leaves handle to subclasses; head takes any value, and branches
 * holds a nullable Stage array.
 */
package app.cache.stage

import kotlin.Any
import kotlin.coroutines.Continuation

abstract class ChainNodeB : Stage<Any?> {
    @JvmField
    var head: Any? = null
    /**
     * Both fields start null, so readers must handle the unset case.
     */
    @JvmField
    var branches: Array<Stage<*>>? = null

    abstract override fun handle(emitter: Emitter<in Any?>, request: Continuation<*>): Any?
}
