package app.widget4

/** How a two-state value is shown; the same names as app.model.StateKind. */
enum class IndicationDto { ON_OFF, OPEN_CLOSED, OPEN_LOCKED, UP_DOWN }
