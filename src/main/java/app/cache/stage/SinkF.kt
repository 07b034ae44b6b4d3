package app.cache.stage

import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182

abstract class SinkF : Handler2<Any?> {
    /**
     * Implementations must pass an emitter able to take any value, null included.
     */
    abstract override fun handle(emitter: Emitter<in Any?>, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
