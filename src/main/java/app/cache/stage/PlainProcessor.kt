/*
 * Public functional Stage of Any?, implemented by one suspending lambda taking an emitter.
 */
package app.cache.stage

fun interface PlainProcessor: Stage<Any?> {
    override suspend fun process(emitter: Emitter<Any?>)
}
