/*
 * Sealed internal Stage of Any? storing a lateinit two-argument suspending function and child
 * stages for subclasses.
 */
package app.cache.stage

internal sealed class TimedEmitter2: Stage<Any?> {
    lateinit var stage: suspend (Any?, Any?) -> Any?
    lateinit var children: Array<out Stage<*>>

    abstract override suspend fun process(emitter: Emitter<Any?>)
}
