package app.ui.common.widget

/**
 * One diary entry. [date] holds [year, month, day]; id 0 marks an entry not saved yet.
 */
class DiaryBean(
    var id: Int = 0,
    var date: IntArray? = null,
    var title: String? = null,
    var content: String? = null,
    var weather: WeatherBean? = null,
    var feel: FeelBean? = null,
    var photo: PhotoBean? = null
)
