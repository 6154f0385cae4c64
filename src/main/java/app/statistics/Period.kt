package app.statistics

import java.util.Locale

/** The span that a statistics chart covers; string is the name the measurement API takes. */
enum class Period {
    DAY,
    WEEK,
    MONTH,
    YEAR;

    val string: String get() = name.lowercase(Locale.ROOT)
}
