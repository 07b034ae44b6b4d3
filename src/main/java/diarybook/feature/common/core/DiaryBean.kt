package diarybook.feature.common.core

/**
 * One diary entry. id 0 marks a diary not saved yet; date holds year, month and day.
 */
class DiaryBean(
    var id: Int = 0,
    var date: IntArray? = null,
    var title: String? = null,
    var content: String? = null,
    var weather: WeatherItem? = null,
    var feel: FeelItem? = null,
    var image: DiaryImage? = null
)
