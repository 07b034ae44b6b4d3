package app.cache.stage


abstract class SinkJ : Emitter<Any?> {
    /**
     * Subclasses define emit; value can be null.
     */
    abstract override suspend fun emit(value: Any?)
}
