package app.cache.stage


abstract class SinkN : Emitter<Any?> {
    /**
     * Subclasses define emit; value can be null.
     */
    abstract override suspend fun emit(value: Any?)
}
