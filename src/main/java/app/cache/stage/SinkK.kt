package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkK : Emitter<Any?> {
    /**
     * emit accepts any value, null included.
     */
    abstract override suspend fun emit(value: Any?)
}
