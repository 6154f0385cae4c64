package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Rows of a list are drawn as one rounded card: the first row rounds its top corners, the last
 * its bottom ones, and a row alone rounds all four.
 */
val RoundedShape: Shape = RoundedCornerShape(16.dp)

val TopRoundedShape: Shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

val BottomRoundedShape: Shape = RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp)

/** The shape of the row at [index] of [list]. */
fun listItemShape(index: Int, list: List<*>): Shape = when {
    list.size == 1 -> RoundedShape
    index == 0 -> TopRoundedShape
    index == list.lastIndex -> BottomRoundedShape
    else -> RectangleShape
}

/** The shapes of grouped list rows, by the names the screens use. */
object Spacing {
    val allPadding: Shape = RoundedShape

    fun paddingForIndex(index: Int, list: List<*>): Shape = listItemShape(index, list)
}
