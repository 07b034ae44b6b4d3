package app.cache.stage

/**
 * Module-internal, so a suspend lambda given an Emitter<Any?> converts here.
 */
internal fun interface ForwardProcessor: Handler2<Any?> {
    override suspend fun process(emitter: Emitter<Any?>)
}
