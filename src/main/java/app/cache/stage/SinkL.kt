package app.cache.stage

import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182

abstract class SinkL : Emitter<Any?> {
    /**
     * value may be null; subclasses decide what emit does with it.
     */
    abstract override suspend fun emit(value: Any?)
}
