/*
 * Adds a Range's two bounds, so Range(1f, 3f) gives 4f.
 */
package app.model

fun Range.sumOfBounds(): Float = min + max
