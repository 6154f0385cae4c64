package app.widget4

/** Unit of a value in the interface format; the same names as app.model.UnitType. */
enum class UnitDto { UNKNOWN, PERCENT, DEGREE }
