package diarybook.feature.common.core

// A weather choice: its icon and its name.
class WeatherItem(val resId: Int, val name: String)
