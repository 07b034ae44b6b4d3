package app.cache.stage

import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182

abstract class SinkI : Handler2<Any?> {
    /**
     * The emitter takes any value, null included; handle's return may be null.
     */
    abstract override fun handle(emitter: Emitter<in Any?>, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
