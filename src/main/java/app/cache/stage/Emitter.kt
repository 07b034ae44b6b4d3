/*
 * The receiving end of a Stage: process suspends on emit once per value.
 */
package app.cache.stage

// Receives the values a stage sends.
interface Emitter<in T> {
    suspend fun emit(s: T)
}
