/*
 * Internal functional Stage of Any?, implemented by one suspending lambda taking an emitter.
 */
package app.cache.stage

internal fun interface ForwardProcessor: Stage<Any?> {
    override suspend fun process(emitter: Emitter<Any?>)
}
