/*
 * Public functional Stage of Any?, so a suspending lambda can supply process.
 */
package app.cache.stage

fun interface ValueProcessor: Stage<Any?> {
    override suspend fun process(emitter: Emitter<Any?>)
}
