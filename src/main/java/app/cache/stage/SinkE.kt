package app.cache.stage


abstract class SinkE : Emitter<Any?> {
    /**
     * emit receives any value, null included.
     */
    abstract override suspend fun emit(value: Any?)
}
