package app.cache.stage

import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182

abstract class SinkG : Handler2<Any?> {
    /**
     * Abstract handle; the emitter accepts Any?, so nullable values must be expected.
     */
    abstract override fun handle(emitter: Emitter<in Any?>, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
