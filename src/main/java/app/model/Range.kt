/*
 * Holds a float minimum, which defaults to 0, and a maximum bound.
 */
package app.model

data class Range(
    val min: Float = 0.0f,
    val max: Float
)
