/*
 * Maps integer system mode codes to two singleton modes, HEAT and COOL.
 */
package app.connection

sealed class SystemMode(code: Int) : ModeBase(code) {
    companion object {
        /**
         * Only 0 and 1 are recognised, so 2, a negative number or null returns null.
         */
        fun fromValue(value: Int?): SystemMode? = when (value) {
            HEAT.code -> HEAT
            COOL.code -> COOL
            else -> null
        }

    }

    data object HEAT : SystemMode(0) {
        override fun toString(): String = "HEAT"
    }

    data object COOL : SystemMode(1) {
        override fun toString(): String = "COOL"
    }

}
