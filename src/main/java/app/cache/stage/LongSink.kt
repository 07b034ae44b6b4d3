package app.cache.stage

import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182

abstract class LongSink : Handler2<Long> {
    /**
     * Any emitter accepting a supertype of Long fits here, such as Emitter<Any?>.
     */
    abstract override fun handle(emitter: Emitter<in Long>, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
