/*
 * Lets a suspending lambda serve as an internal Emitter of Any? values.
 */
package app.cache.stage

internal fun interface BasicEmitter: Emitter<Any?> {
    override suspend fun emit(s: Any?)
}
