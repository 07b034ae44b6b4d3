package app.cache.stage

import u3174u316fu3182u3179u3179u3179u3179u3182u3182.u3182u316fu3179u316fu3182u3174.u316fu316fu3179u316fu3174u3174u3182u3182

abstract class SinkK : Emitter<Any?> {
    /**
     * emit accepts any value, null included; implementations may return null too.
     */
    abstract override fun emit(value: Any?, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
