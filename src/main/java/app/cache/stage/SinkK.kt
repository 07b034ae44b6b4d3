package app.cache.stage


abstract class SinkK : Emitter<Any?> {
    /**
     * emit accepts any value, null included.
     */
    abstract override suspend fun emit(value: Any?)
}
