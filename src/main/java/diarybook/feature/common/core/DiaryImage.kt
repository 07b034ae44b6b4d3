package diarybook.feature.common.core

// The picture attached to a diary, as a drawable resource.
class DiaryImage(val resId: Int)
