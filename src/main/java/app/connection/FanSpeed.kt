/*
 * Maps integer fan speed codes to four singleton options. Each option prints its own name.
 */
package app.connection

sealed class FanSpeed(code: Int) : ModeBase(code) {
    companion object {
        /**
         * Matches the code against each option's code, so 2 gives MID, while null or any unlisted
         * value such as 4 gives null.
         */
        fun fromValue(value: Int?): FanSpeed? = when (value) {
            AUTO.code -> AUTO
            LOW.code -> LOW
            MID.code -> MID
            HIGH.code -> HIGH
            else -> null
        }

    }

    data object AUTO : FanSpeed(0) {
        override fun toString(): String = "AUTO"
    }

    data object LOW : FanSpeed(1) {
        override fun toString(): String = "LOW"
    }

    data object MID : FanSpeed(2) {
        override fun toString(): String = "MID"
    }

    data object HIGH : FanSpeed(3) {
        override fun toString(): String = "HIGH"
    }
}
