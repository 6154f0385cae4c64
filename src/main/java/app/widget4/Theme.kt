package app.widget4

/** Colour theme names of the interface format; the same names as app.model.ThemeColor. */
enum class Theme {
    VELRETEC, ORANGE, YELLOW, LIME, GREEN, STEEL, TURQUOISE, BLUE, INDIGO, PURPLE, PINK, BROWN,
}
