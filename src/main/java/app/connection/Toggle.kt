/*
 * Models an on/off option whose code is 1 or 0 by default; fromValue maps those integers back and
 * returns null otherwise.
 */
package app.connection

sealed class Toggle : CodedOption() {
    data class On(val value: Int = 1) : Toggle() { override val code: Int get() = value }
    data class Off(val value: Int = 0) : Toggle() { override val code: Int get() = value }

    companion object {
        fun fromValue(value: Int?): Toggle? = when (value) {
            On().value -> On()
            Off().value -> Off()
            else -> null
        }
    }
}
