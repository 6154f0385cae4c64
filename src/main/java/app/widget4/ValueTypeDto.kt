package app.widget4

/** Type of a value in the interface format; the same names as app.model.ValueType. */
enum class ValueTypeDto { STRING, FLOAT, INTEGER, BOOL }
