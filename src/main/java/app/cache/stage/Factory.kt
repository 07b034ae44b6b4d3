package app.cache.stage

import kotlin.jvm.functions.Function2 as u3179u3179u316fu3174u316fu316fu316fu3182u3182_2
import kotlin.coroutines.Continuation as u316fu316fu3179u316fu3174u3174u3182u3182
import kotlin.Unit as u316fu3174u3174u316f_2

// Wraps the block in a StageAdapter.
fun <T> stage(
    block: u3179u3179u316fu3174u316fu316fu316fu3182u3182_2<in Emitter<in T>, in u316fu316fu3179u316fu3174u3174u3182u3182<in u316fu3174u3174u316f_2>, out Any?>
): app.cache.stage.Handler2<T> =
    StageAdapter(block as suspend (Emitter<in T>) -> u316fu3174u3174u316f_2)
