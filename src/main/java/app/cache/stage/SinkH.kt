package app.cache.stage


abstract class SinkH : Emitter<Any?> {
    /**
     * Implementations must cope with a null value.
     */
    abstract override suspend fun emit(value: Any?)
}
