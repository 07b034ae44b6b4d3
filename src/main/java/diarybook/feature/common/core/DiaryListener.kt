/*
 * A single-method callback, so a lambda can be passed wherever one is needed.
 */
package diarybook.feature.common.core

// Told what happened to a diary: "add" after a save, "delete" after a removal.
fun interface DiaryListener {
    fun emit(s: String)
}
