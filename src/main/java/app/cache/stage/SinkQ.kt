package app.cache.stage

import u3174u316fu3182u3179u3179u3179u3179u3182u3182.u3182u316fu3179u316fu3182u3174.u316fu316fu3179u316fu3174u3174u3182u3182

abstract class SinkQ : Emitter<Any?> {
    /**
     * value may be null; implementations choose the result, which may be null.
     */
    abstract override fun emit(value: Any?, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
