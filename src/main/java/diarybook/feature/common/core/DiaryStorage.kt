/*
 * Every call reads and parses the whole stored array, and every change writes the whole list back,
 * so no list is kept between calls.
 */
package diarybook.feature.common.core

import appkit.common.util.helper.SpUtils
import com.google.gson.Gson

/**
 * The stored diaries, kept as one JSON array under "diary_list" in SpUtils.
 */
object DiaryStorage {
    private const val KEY = "diary_list"
    private val gson = Gson()

    /**
     * Each call returns a new list, and changing it stores nothing until save runs.
     */
    fun getList(): MutableList<DiaryBean> {
        val json = SpUtils.getString(KEY)
        if (json.isEmpty()) return mutableListOf()
        return gson.fromJson(json, Array<DiaryBean>::class.java).toMutableList()
    }

    // A diary with an id already stored replaces that entry in place; any other is appended.
    fun add(bean: DiaryBean) {
        val list = getList()
        // With stored ids [1, 2], adding id 2 replaces the second entry, and adding id 3 gives [1,
        // 2, 3].
        val index = list.indexOfFirst { it.id == bean.id }
        if (index >= 0) list[index] = bean else list.add(bean)
        save(list)
    }

    fun remove(bean: DiaryBean) {
        val list = getList()
        // Removes every entry with the bean's id; an unknown id leaves the list as it was, but the
        // list is still written back.
        list.removeAll { it.id == bean.id }
        save(list)
    }

    private fun save(list: List<DiaryBean>) {
        SpUtils.put(KEY, gson.toJson(list))
    }
}
