/*
 * Internal functional Stage of Any?, so a suspending lambda can supply process.
 */
package app.cache.stage

internal fun interface ProcessorFunction: Stage<Any?> {
    override suspend fun process(emitter: Emitter<Any?>)
}
