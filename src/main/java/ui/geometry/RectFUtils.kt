/*
 * Extension tests on RectF: overlap through the platform's four-float intersects, and adjacency,
 * meaning two rectangles share an edge.
 */
package ui.geometry

import android.graphics.RectF

fun RectF.intersects(rect: RectF): Boolean {
    return this.intersects(
        rect.left,
        rect.top,
        rect.right,
        rect.bottom
    )
}

fun RectF.isAdjacent(rect: RectF): Boolean {
    // Edges must match exactly and the spans along them must overlap strictly, so (0,0,1,1) and
    // (1,1,2,2), touching only at a corner, are not adjacent.
    return ((this.right == rect.left || this.left == rect.right) &&
            this.top < rect.bottom && rect.top < this.bottom) ||
            ((this.top == rect.bottom || this.bottom == rect.top) &&
            this.left < rect.right && rect.left < this.right)
}
