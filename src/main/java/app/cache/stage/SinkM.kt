package app.cache.stage

import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182

abstract class SinkM : Emitter<Any?> {
    /**
     * Implementations must cope with a null value.
     */
    abstract override suspend fun emit(value: Any?)
}
