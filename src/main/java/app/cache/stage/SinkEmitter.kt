/*
 * Lets a suspending lambda act as a public Emitter of Any? values.
 */
package app.cache.stage

fun interface SinkEmitter: Emitter<Any?> {
    override suspend fun emit(s: Any?)
}
