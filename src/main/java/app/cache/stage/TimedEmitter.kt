/*
 * Public single-method Emitter of Any?, so a suspending lambda can supply emit.
 */
package app.cache.stage

fun interface TimedEmitter: Emitter<Any?> {
    override suspend fun emit(s: Any?)
}
