/*
 * Sealed Stage of Any? whose subclasses use a lateinit block and child stages, which must be
 * assigned before being read.
 */
package app.cache.stage

sealed class BranchProcessor: Stage<Any?> {
    lateinit var stage: suspend (Emitter<*>) -> Unit
    lateinit var children: Array<out Stage<*>>

    abstract override suspend fun process(emitter: Emitter<Any?>)
}
