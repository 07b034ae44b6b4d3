/*
 * Shows a titled AlertDialog list whose labels are the names of items, so the tapped row's index
 * picks the matching WeatherItem for onWeatherPicked.
 */
package diarybook.feature.common.core

import android.app.AlertDialog
import android.content.Context
import com.js.clear.szwjgl.R

/**
 * Lists the weathers; tapping one hands it to the listener and closes the dialog.
 */
class WeatherDialog(private val context: Context) {
    private var listener: Listener? = null

    /**
     * The listener receives one of these same instances, picked by row index, never a copy.
     */
    val items = listOf(
        WeatherItem(R.mipmap.ic_weather_sunny, "晴"),
        WeatherItem(R.mipmap.ic_weather_cloudy, "多云"),
        WeatherItem(R.mipmap.ic_weather_rain, "雨"),
        WeatherItem(R.mipmap.ic_weather_snow, "雪")
    )

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(context)
            .setTitle("选择天气")
            .setItems(items.map { it.name }.toTypedArray()) { _, which -> listener?.onWeatherPicked(items[which]) }
            .show()
    }

    interface Listener {
        fun onWeatherPicked(bean: WeatherItem)
    }
}
