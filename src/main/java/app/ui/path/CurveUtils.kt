package app.ui.path

import android.graphics.Path

// Adds a cubic curve to (endX, endY) whose control points are shifted horizontally by controlLength.
fun Path.addSmoothCurve(
    startX: Float,
    startY: Float,
    endX: Float,
    endY: Float,
    controlLength: Float
) {
    // Control points lean toward the end point, e.g. x 0 to 100 with length 30 gives control x 30
    // and 70.
    val directionFactor: Float = if (endX >= startX) 1f else -1f
    val controlX: Float = controlLength * directionFactor
    val controlEndX: Float = endX - controlLength * directionFactor
    cubicTo(startX + controlX, startY, controlEndX, endY, endX, endY)
}
