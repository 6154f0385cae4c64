package app.statistics

import java.util.Locale

/** The span that a statistics chart covers. getString gives the name the measurement API takes. */
enum class Period {
    DAY,
    WEEK,
    MONTH,
    YEAR;

    fun getString(): String = name.lowercase(Locale.ROOT)
}
