/*
 * Internal functional Stage fixed to Long, so its lambda receives an Emitter of Long.
 */
package app.cache.stage

internal fun interface LongProcessor: Stage<Long> {
    override suspend fun process(emitter: Emitter<Long>)
}
