/*
 * Internal functional Stage fixed to Int, so its lambda receives an Emitter of Int.
 */
package app.cache.stage

internal fun interface IntegerProcessor: Stage<Int> {
    override suspend fun process(emitter: Emitter<Int>)
}
