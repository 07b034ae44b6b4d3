package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkJ : Emitter<Any?> {
    /**
     * Subclasses define emit; value can be null.
     */
    abstract override suspend fun emit(value: Any?)
}
