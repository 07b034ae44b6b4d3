/*
 * Internal single-method Emitter of Any?, so one suspending lambda supplies emit.
 */
package app.cache.stage

internal fun interface EmitterFunction: Emitter<Any?> {
    override suspend fun emit(s: Any?)
}
