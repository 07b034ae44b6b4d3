package diarybook.feature.common.core

// A mood choice: its icon and its name.
class FeelItem(val resId: Int, val name: String)
