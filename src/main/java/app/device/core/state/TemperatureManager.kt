/*
 * Keeps one temperature value for the whole process: getInstance always returns the same eagerly
 * built instance, so every setter and reader shares its field, which reads 0 until something sets
 * it.
 */
package app.device.core.state

/**
 * Holds the phone temperature shown by the cooling screens, in degrees.
 */
class TemperatureManager private constructor() {
    private var temperature = 0f

    fun getTemperature(): Float = temperature

    fun setTemperature(value: Float) {
        temperature = value
    }

    fun setTemperature(value: Int) = setTemperature(value.toFloat())

    companion object {
        private val instance = TemperatureManager()

        fun getInstance(): TemperatureManager = instance
    }
}
