/*
 * Lists timeout choices, each pairing a string resource with a duration in milliseconds;
 * IMMEDIATELY, at zero, is the default.
 */
package app.settings

import com.velretec.mygrenton.R

@Suppress("MagicNumber")
enum class PinTimeout(val title: Int, val valueMillis: Int) {
    IMMEDIATELY(R.string.pref_require_pin_timeout_immediately, 0),
    MINS_5(R.string.pref_require_pin_timeout_5_mins, 5 * 60 * 1000),
    MINS_15(R.string.pref_require_pin_timeout_15_minutes, 15 * 60 * 1000),
    HOUR(R.string.pref_require_pin_timeout_1_hour, 60 * 60 * 1000),
    /**
     * The largest value, 4 × 60 × 60 × 1000 = 14,400,000 ms, fits well inside Int range.
     */
    HOURS_4(R.string.pref_require_pin_timeout_4_hours, 4 * 60 * 60 * 1000);

    companion object {
        val DEFAULT = IMMEDIATELY
    }
}
