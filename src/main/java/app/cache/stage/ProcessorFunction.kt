package app.cache.stage

/**
 * Internal, so lambdas convert to this type only inside this module.
 */
internal fun interface ProcessorFunction: Handler2<Any?> {
    override suspend fun process(emitter: Emitter<Any?>)
}
