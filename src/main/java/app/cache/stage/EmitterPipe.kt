/*
 * Public single-method Emitter of Any?, so a suspending lambda can supply emit.
 */
package app.cache.stage

fun interface EmitterPipe: Emitter<Any?> {
    override suspend fun emit(s: Any?)
}
