package app.cache.stage

import kotlin.Any
import kotlin.Any as u316fu3182u3174u3174u3179u3174
import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182

abstract class ChainNodeE : Handler2<Any?> {
    @JvmField
    var head: u316fu3182u3174u3174u3179u3174? = null
    @JvmField
    var branches: Array<Handler2<*>>? = null

    abstract override fun handle(emitter: Emitter<in Any?>, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
