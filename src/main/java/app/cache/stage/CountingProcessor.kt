/*
 * Lets a suspending lambda implement process for a public Stage of Any?.
 */
package app.cache.stage

fun interface CountingProcessor: Stage<Any?> {
    override suspend fun process(emitter: Emitter<Any?>)
}
