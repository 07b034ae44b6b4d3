package app.cache.stage

/**
 * It processes through an Any? emitter, so null emissions type-check here.
 */
fun interface ValueProcessor: Handler2<Any?> {
    override suspend fun process(emitter: Emitter<Any?>)
}
