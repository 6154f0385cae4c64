/*
 * Maps integer schedule codes to four singleton modes, each printing its own name.
 */
package app.connection

sealed class ScheduleMode(code: Int) : ModeBase(code) {
    companion object {
        /**
         * Matches by code, not by declaration order. Holiday is declared second with code 1, so
         * fromValue(1) returns Holiday and fromValue(2) returns Scheduled. Null or any code
         * outside 0 to 3 gives null.
         */
        fun fromValue(value: Int?): ScheduleMode? = when (value) {
            Manual.code -> Manual
            Scheduled.code -> Scheduled
            HeatUp.code -> HeatUp
            Holiday.code -> Holiday
            else -> null
        }

    }

    data object Manual : ScheduleMode(0) {
        override fun toString(): String = "Manual"
    }

    data object Holiday : ScheduleMode(1) {
        override fun toString(): String = "Holiday"
    }

    data object Scheduled : ScheduleMode(2) {
        override fun toString(): String = "Scheduled"
    }

    data object HeatUp : ScheduleMode(3) {
        override fun toString(): String = "HeatUp"
    }

}
