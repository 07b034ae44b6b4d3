package app.cache.stage


abstract class SinkL : Emitter<Any?> {
    /**
     * value may be null; subclasses decide what emit does with it.
     */
    abstract override suspend fun emit(value: Any?)
}
