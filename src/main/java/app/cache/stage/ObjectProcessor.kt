/*
 * Public functional Stage of non-null Any, so its emitter accepts no null values.
 */
package app.cache.stage

fun interface ObjectProcessor: Stage<Any> {
    override suspend fun process(emitter: Emitter<Any>)
}
