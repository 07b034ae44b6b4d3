package app.cache.stage

import u3174u316fu3182u3179u3179u3179u3179u3182u3182.u3182u316fu3179u316fu3182u3174.u316fu316fu3179u316fu3174u3174u3182u3182

abstract class SinkN : Emitter<Any?> {
    /**
     * Subclasses define emit; value can be null and the result nullable.
     */
    abstract override fun emit(value: Any?, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
