package app.cache.stage


abstract class SinkO : Emitter<Any?> {
    /**
     * emit receives any value, null included.
     */
    abstract override suspend fun emit(value: Any?)
}
