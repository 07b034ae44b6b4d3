package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkS : Emitter<Any?> {
    /**
     * Subclasses implement emit; value can be null.
     */
    abstract override suspend fun emit(value: Any?)
}
