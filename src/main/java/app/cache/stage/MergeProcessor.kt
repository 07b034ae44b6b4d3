package app.cache.stage

sealed class MergeProcessor: Handler2<Any?> {
    /**
     * Both are lateinit, so assign them before any access or reads throw.
     */
    lateinit var stage: suspend (Emitter<*>) -> Unit
    lateinit var children: Array<out Handler2<*>>

    abstract override suspend fun process(emitter: Emitter<Any?>)
}
