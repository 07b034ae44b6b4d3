package app.cache.stage

import u3174u316fu3182u3179u3179u3179u3179u3182u3182.u3174u3182u3182u3174u316fu316fu3179u3182u3182.u316fu316fu316fu3174u3179u3174u316fu3179u3179.u3179u3179u316fu3174u316fu316fu316fu3182u3182_2
import u3174u316fu3182u3179u3179u3179u3179u3182u3182.u3182u316fu3179u316fu3182u3174.u316fu316fu3179u316fu3174u3174u3182u3182

abstract class ChainNodeD : Handler2<Any?> {
    @JvmField
    var head: u3179u3179u316fu3174u316fu316fu316fu3182u3182_2<*, *, *>? = null
    @JvmField
    var branches: Array<Handler2<*>>? = null

    abstract override fun handle(emitter: Emitter<in Any?>, request: u316fu316fu3179u316fu3174u3174u3182u3182<*>): Any?
}
