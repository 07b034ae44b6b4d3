package app.cache.stage

import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182

/**
 * Subclasses implement handle; the emitter must accept any value, null included.
 */
abstract class SinkA : Handler2<Any?> {
    abstract override fun handle(emitter: Emitter<in Any?>, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
