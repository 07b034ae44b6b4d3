package app.cache.stage

internal sealed class TimedEmitter2: Handler2<Any?> {
    /**
     * Unlike the other groups, stage here takes two values and returns one.
     */
    lateinit var stage: suspend (Any?, Any?) -> Any?
    lateinit var children: Array<out Handler2<*>>

    abstract override suspend fun process(emitter: Emitter<Any?>)
}
