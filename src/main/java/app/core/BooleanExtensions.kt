/*
 * Turns true into 1f and false into 0f.
 */
package app.core

fun Boolean.toFloat(): Float {
    return if (this) 1f else 0f
}
