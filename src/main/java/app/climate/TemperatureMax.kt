package app.climate

import androidx.annotation.StringRes
import com.velretec.mygrenton.R

/**
 * The value is nullable text, and the label defaults to the shared temperature string.
 */
data class TemperatureMax(
    var value: String?,
    @StringRes override val name: Int = R.string.temperature_text
) : Mode(value)
