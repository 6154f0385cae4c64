/*
 * Models one sensor reading for display as one of seven sealed subtypes. Each subtype pairs a raw
 * value string with a unit suffix, an icon name, a label string resource and a fixed integer kind.
 * Callers render a reading through fontIconName, textName and getDisplayText. The two color fields
 * live in the base class, so every subtype can change them after construction. Because the
 * subtypes are data classes, equals and copy cover only constructor parameters, so kind and the
 * colors are left out of equality.
 */
package app.widget

import com.velretec.mygrenton.R
import widget.SensorType

sealed class SensorDisplay {
    /**
     * Holds a color resource id, not a color value; since it is outside any constructor, copy()
     * resets both color fields to the default resource.
     */
    var textColor: Int = R.color.defaultTextColor
    var secondaryTextColor: Int = R.color.defaultTextColor

    abstract val fontIconName: String

    /**
     * One distinct value per subtype, running 0 to 6 in declaration order, so code that switches
     * on kind must cover these seven numbers.
     */
    abstract val kind: Int

    /**
     * Implementations append a unit to value without parsing it, so any text passed as value is
     * shown as is.
     */
    abstract fun getDisplayText(): String

    abstract val textName: Int

    data class TemperatureDisplay(
        val value: String,
        val type: SensorType = SensorType.TEMPERATURE,
        override val fontIconName: String = "temperature",
        override val textName: Int = R.string.temperatureSensorText,
    ) : SensorDisplay() {
        /**
         * Fixed at 0; the private setter lets only code inside this class change it, and none here
         * does.
         */
        override var kind: Int = 0
            private set

        override fun getDisplayText(): String {
            // For example, value "21.5" yields "21.5°C".
            return "$value°C"
        }
    }

    data class PressureDisplay(
        val value: String,
        val type: SensorType = SensorType.PRESSURE,
        override val fontIconName: String = "pressure",
        override val textName: Int = R.string.pressureSensorText,
    ) : SensorDisplay() {
        override val kind: Int = 1

        override fun getDisplayText(): String {
            return "$value hPa"
        }
    }

    data class LightDisplay(
        val value: String,
        val type: SensorType = SensorType.LIGHT,
        override val fontIconName: String = "sun",
        override val textName: Int = R.string.lightSensorText,
    ) : SensorDisplay() {
        override val kind: Int = 2

        override fun getDisplayText(): String {
            return "$value lx"
        }
    }

    data class Co2Display(
        val value: String,
        val type: SensorType = SensorType.AIR_CO2,
        override val fontIconName: String = "co2",
        override val textName: Int = R.string.airCo2SensorText,
    ) : SensorDisplay() {
        override val kind: Int = 3

        override fun getDisplayText(): String {
            return "$value ppm"
        }
    }

    data class HumidityDisplay(
        val value: String,
        val type: SensorType = SensorType.HUMIDITY,
        override val fontIconName: String = "humidity",
        override val textName: Int = R.string.humiditySensorText,
    ) : SensorDisplay() {
        override val kind: Int = 4

        override fun getDisplayText(): String {
            // Unlike the other units, no space is inserted, so "45" becomes "45%".
            return "$value%"
        }
    }

    data class SoundDisplay(
        val value: String,
        val type: SensorType = SensorType.SOUND,
        override val fontIconName: String = "sound_wave",
        override val textName: Int = R.string.soundSensorText,
    ) : SensorDisplay() {
        override val kind: Int = 5

        override fun getDisplayText(): String {
            return "$value dB"
        }
    }

    data class VcoDisplay(
        val value: String,
        val type: SensorType = SensorType.AIR_VCO,
        override val fontIconName: String = "eco",
        override val textName: Int = R.string.airVCOSensorText,
    ) : SensorDisplay() {
        override val kind: Int = 6

        override fun getDisplayText(): String {
            return "$value ppb"
        }
    }
}
