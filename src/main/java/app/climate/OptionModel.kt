/*
 * Wraps one nullable Mode value, built only through the named factories because the constructor is
 * private. The temperature factories wrap the raw string in a temperature type. The option set
 * factories hand the value and the option set string to a Mode subtype's parse and store its
 * result.
 */
package app.climate

class OptionModel private constructor(val option: Mode?) {

    companion object Factory {
        fun ofText(value: String): OptionModel {
            return OptionModel(TemperatureAmbient(value))
        }

        fun ofOptionSet(value: String, optionSet: String): OptionModel {
            val option = Mode.FanMode.parse(value, optionSet)
            return OptionModel(option)
        }

        fun ofOptionSetB(value: String, optionSet: String): OptionModel {
            val option = Mode.SwingMode.parse(value, optionSet)
            return OptionModel(option)
        }

        fun ofTemperatureMax(value: String): OptionModel {
            return OptionModel(TemperatureMax(value))
        }

        fun ofTemperatureMin(value: String): OptionModel {
            return OptionModel(TemperatureMin(value))
        }

        fun ofTemperature(value: String): OptionModel {
            return OptionModel(Temperature(value))
        }

        fun ofTemperatureStep(value: String): OptionModel {
            return OptionModel(TemperatureStep(value))
        }

        fun ofNullableOptionSet(value: String, optionSet: String): OptionModel? {
            // Only this factory can return null: when WorkMode.parse gives null, no OptionModel is
            // built, while every other factory always returns one.
            return Mode.WorkMode.parse(value, optionSet)?.let { OptionModel(it) }
        }
    }
}
