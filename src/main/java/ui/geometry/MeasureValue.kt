/*
 * Carries a start and end integer pair plus an optional offset, null unless given.
 */
package ui.geometry

class MeasureValue(
    val start: Int,
    val end: Int,
    val offset: Float? = null,
)
