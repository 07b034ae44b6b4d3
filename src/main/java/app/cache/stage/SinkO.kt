package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkO : Emitter<Any?> {
    /**
     * emit receives any value, null included.
     */
    abstract override suspend fun emit(value: Any?)
}
