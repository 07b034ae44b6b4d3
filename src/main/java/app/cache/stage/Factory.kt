package app.cache.stage

import kotlin.jvm.functions.Function2
import kotlin.coroutines.Continuation

// Wraps the block in a StageAdapter.
fun <T> stage(
    block: Function2<in Emitter<in T>, in Continuation<in Unit>, out Any?>
): Stage<T> =
    StageAdapter(block as suspend (Emitter<in T>) -> Unit)
