package schedule

/**
 * The kind of value a picker row edits: a scaled value between two bounds, or a time of day.
 */
sealed class MeasurementsUnit {

    sealed class OtherData : MeasurementsUnit() {
        abstract val defaultValue: Number
        abstract val minValue: Number
        abstract val maxValue: Number

        data class ScaledUnit(
            val value: Number,
            val lower: Float,
            val upper: Float
        ) : OtherData() {
            override val defaultValue: Number get() = value
            override val minValue: Number get() = lower
            override val maxValue: Number get() = upper
        }
    }

    sealed class Mode : MeasurementsUnit() {
        /**
         * Minutes step in quarters of an hour. defaultHour stands in for hour 0 outside AM, so an
         * end time of midnight reads 24:00.
         */
        data class ClockMode(
            val meridiem: Meridiem,
            val defaultHour: Int = 24,
            val minuteValues: Array<String> = arrayOf("00", "15", "30", "45")
        ) : Mode() {
            fun hourIndex(hour: Int): Int = meridiem.displayTime.indexOf(hour.toString()).coerceAtLeast(0)
        }
    }
}
