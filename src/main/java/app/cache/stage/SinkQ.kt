package app.cache.stage


abstract class SinkQ : Emitter<Any?> {
    /**
     * value may be null; implementations choose what emit does with it.
     */
    abstract override suspend fun emit(value: Any?)
}
