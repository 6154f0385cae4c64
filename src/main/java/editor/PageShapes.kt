package editor

import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import app.theme.BottomRoundedShape
import app.theme.RoundedShape
import app.theme.TopRoundedShape

/**
 * In edit mode the page rows and the add-page button below them form one card: the first page
 * rounds its top corners and the button closes the card at the bottom.
 */
fun pageItemShape(page: Any?, pages: List<*>): Shape =
    if (pages.indexOf(page) == 0) TopRoundedShape else RectangleShape

/** The add-page button closes the page card; with no pages it stands alone. */
fun addPageButtonShape(pages: List<*>): Shape =
    if (pages.isEmpty()) RoundedShape else BottomRoundedShape
