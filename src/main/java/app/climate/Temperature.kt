/*
 * Wraps a raw temperature string as a Mode whose code is it.
 */
package app.climate

import com.velretec.mygrenton.R

data class Temperature(private val value: String?, override val name: Int = R.string.temperature_text) :
    Mode(value) {
    override val code: String?
        get() = value
}
