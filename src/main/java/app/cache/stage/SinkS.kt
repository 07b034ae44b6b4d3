package app.cache.stage


abstract class SinkS : Emitter<Any?> {
    /**
     * Subclasses implement emit; value can be null.
     */
    abstract override suspend fun emit(value: Any?)
}
