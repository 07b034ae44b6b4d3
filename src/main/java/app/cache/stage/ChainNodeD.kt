package app.cache.stage

import kotlin.jvm.functions.Function2 as u3179u3179u316fu3174u316fu316fu316fu3182u3182_2
import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182

abstract class ChainNodeD : Handler2<Any?> {
    @JvmField
    var head: u3179u3179u316fu3174u316fu316fu316fu3182u3182_2<*, *, *>? = null
    @JvmField
    var branches: Array<Handler2<*>>? = null

    abstract override fun handle(emitter: Emitter<in Any?>, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
