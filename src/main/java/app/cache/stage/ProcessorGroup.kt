/*
 * Sealed Stage of Any? holding a lateinit block and child stages, which throw if read before
 * assignment.
 */
package app.cache.stage

sealed class ProcessorGroup: Stage<Any?> {
    lateinit var stage: suspend (Emitter<*>) -> Unit
    lateinit var children: Array<out Stage<*>>

    abstract override suspend fun process(emitter: Emitter<Any?>)
}
