/*
 * Subclasses write stage(emitter), and process forwards to it unchanged, with no work before or
 * after.
 */
package app.cache.stage

// A stage whose process runs its stage body against the emitter it is given.
abstract class AbstractStage<T> : Stage<T> {
    abstract suspend fun stage(emitter: Emitter<in T>)

    override suspend fun process(emitter: Emitter<T>) {
        stage(emitter)
    }
}
