/*
 * Defines the sealed set of units used for statistics; each unit supplies a display symbol, a way
 * to combine a list of values, and a precision. Aggregation comes from mixing in FirstValueUnit,
 * which takes the largest value, or SumUnit, which adds the values. No unit here overrides the
 * default precision of 4. The three MultipliedUnit classes carry a Multiplier whose symbol goes in
 * front of the unit's symbol, and withMultiplier returns a new instance. Inside this package the
 * name Unit refers to this interface, not to kotlin.Unit.
 */
package app.statistics

sealed interface Unit {

    fun aggregate(values: List<Float>): Float

    /**
     * Text shown after a value; it is empty for FloatStatistics and IntStatistics.
     */
    val symbol: String

    sealed interface PrecisionUnit: Unit {
        val precision: Int
            get() = 4

        /**
         * FloatPrecisionUnit and IntPrecisionUnit add no members and only mark the kind of value.
         */
        sealed interface FloatPrecisionUnit: PrecisionUnit
        sealed interface IntPrecisionUnit: PrecisionUnit
    }

    sealed interface MultipliedUnit : Unit {
        fun withMultiplier(multiplier: Multiplier): MultipliedUnit
        val multiplier: Multiplier
    }

    /**
     * value holds the reciprocal of the prefix's size, so Kilo stores 0.001 and not 1000.
     */
    enum class Multiplier(val value: Float, val symbol: String) {
        None(1.0F, ""),
        Kilo(0.001F, "k"),
        Mega(0.000001F, "M");
    }

    data class Watt(override val multiplier: Multiplier = Multiplier.None) :
        MultipliedUnit, FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override fun withMultiplier(multiplier: Multiplier): Watt {
            return Watt(multiplier)
        }

        /**
         * Computed once from multiplier at construction, so Kilo gives "kW"; because it is
         * declared in the body, it is not part of equals, but copy still recomputes it through the
         * constructor.
         */
        override val symbol = "${multiplier.symbol}W"

        override fun toString(): String {
            return "W(multiplier=$multiplier)"
        }
    }

    /**
     * Unlike Watt, values are summed, and an empty list gives 0.
     */
    data class WattHour(override val multiplier: Multiplier = Multiplier.None) :
        MultipliedUnit, SumUnit, PrecisionUnit.IntPrecisionUnit {
        override fun withMultiplier(multiplier: Multiplier): WattHour {
            return WattHour(multiplier)
        }

        override val symbol = "${multiplier.symbol}Wh"

        override fun toString(): String {
            return "Wh(multiplier=$multiplier)"
        }
    }

    data class VoltAmpereReactive(override val multiplier: Multiplier = Multiplier.None) :
        MultipliedUnit, FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override fun withMultiplier(multiplier: Multiplier): VoltAmpereReactive {
            return VoltAmpereReactive(multiplier)
        }

        override val symbol = "${multiplier.symbol}VAr"

        override fun toString(): String {
            return "VAr(multiplier=$multiplier)"
        }
    }

    /**
     * **°C**
     */
    data object Celsius : FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override val symbol: String = "°C"
    }

    data object Decibel : FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override val symbol: String = "dB"

        override fun toString(): String {
            return "dB"
        }
    }

    data object Percent : FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override val symbol: String = "%"
    }

    data object PartsPerMillion : FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override val symbol: String = "ppm"

        override fun toString(): String {
            return "PPM"
        }
    }

    data object PartsPerBillion : FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override val symbol: String = "ppb"

        override fun toString(): String {
            return "PPB"
        }
    }

    data object Volt : FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override val symbol: String = "V"

        override fun toString(): String {
            return "V"
        }
    }

    /**
     * Summed like WattHour; its toString is "M3", while its symbol is "m³".
     */
    data object CubicMeter : SumUnit, PrecisionUnit.IntPrecisionUnit {
        override fun toString(): String {
            return "M3"
        }

        override val symbol: String = "m³"
    }

    data object Hectopascal : FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        /**
         * A getter instead of a stored value; it returns the same text on every read.
         */
        override val symbol: String
            get() = "hPa"

        override fun toString(): String {
            return "hPa"
        }
    }

    /**
     * No specific unit.
     */
    data object FloatStatistics : FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override fun toString(): String {
            return "StatisticsFloat"
        }

        override val symbol: String = ""
    }

    /**
     * The summed counterpart of FloatStatistics, which takes the largest value instead.
     */
    data object IntStatistics : SumUnit, PrecisionUnit.IntPrecisionUnit {
        override fun toString(): String {
            return "StatisticsInt"
        }

        override val symbol: String = ""
    }

    data object Lux : FirstValueUnit, PrecisionUnit.FloatPrecisionUnit {
        override fun toString(): String {
            return "lx"
        }

        override val symbol: String = "lx"
    }
}
