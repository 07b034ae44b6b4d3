package app.cache.stage

// Runs the wrapped block against each collector.
class StageAdapter<T>(@JvmField val function: suspend (Emitter<in T>) -> Unit) : AbstractStage<T>() {
    /**
     * Each call re-invokes the block, and nothing is kept between calls.
     */
    override suspend fun stage(emitter: Emitter<in T>) {
        function(emitter)
    }
}
