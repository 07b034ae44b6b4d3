/*
 * Sealed Stage of Any? with a lateinit block and child stages, both unset until a subclass or
 * caller assigns them.
 */
package app.cache.stage

sealed class MergeProcessor: Stage<Any?> {
    lateinit var stage: suspend (Emitter<*>) -> Unit
    lateinit var children: Array<out Stage<*>>

    abstract override suspend fun process(emitter: Emitter<Any?>)
}
