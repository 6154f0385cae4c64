/*
 * Describes picker units as a closed hierarchy: an hours unit with a limit, minute choices and a
 * meridiem, and a Celsius unit with bounds and step strings.
 */
package app.schedule.model

sealed class PickerUnit {

    sealed class TimeUnit2 : PickerUnit() {

        data class Hours(
            val hoursLimit: Int = 24,
            val minuteInterval: Array<String> = arrayOf("00", "15", "30", "45"),
            val isAfterNoon: Meridiem
        ) : TimeUnit2() {
            /**
             * Under PM an hour of 24 wraps to 0. Under AM, and for any other PM hour, the hour is
             * returned unchanged.
             */
            fun normalizeHour(hour: Int): Int {
                return when (isAfterNoon) {
                    Meridiem.AM -> hour
                    Meridiem.PM -> if (hour == 24) 0 else hour
                }
            }
        }
    }

    sealed class TemperatureUnit : PickerUnit() {
        data class Celsius(
            val maxTemperature: Float,
            val minTemperature: Float,
            val interval: Array<String> = arrayOf("0", "5")
        ) : TemperatureUnit()
    }
}
