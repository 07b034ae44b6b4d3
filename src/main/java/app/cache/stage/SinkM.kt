package app.cache.stage


abstract class SinkM : Emitter<Any?> {
    /**
     * Implementations must cope with a null value.
     */
    abstract override suspend fun emit(value: Any?)
}
