package app.cache.stage

import kotlin.coroutines.Continuation

abstract class SinkL : Emitter<Any?> {
    /**
     * value may be null; subclasses decide what emit does with it.
     */
    abstract override suspend fun emit(value: Any?)
}
