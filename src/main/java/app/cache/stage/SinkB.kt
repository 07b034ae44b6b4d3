package app.cache.stage


abstract class SinkB : Emitter<Any?> {
    /**
     * Subclasses implement emit; value may be null.
     */
    abstract override suspend fun emit(value: Any?)
}
