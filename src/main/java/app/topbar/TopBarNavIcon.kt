/*
 * Maps a PagerAction, imported as NavigationButton, to the top bar's navigation control. DRAWER,
 * BACK and SETTINGS each draw a clickable icon, and DONE draws a text button with the shared done
 * label. Every drawn control calls the same onClick.
 */
package app.topbar

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velretec.mygrenton.R
import app.reorder.ClickableIcon
import app.navigation2.PagerAction as NavigationButton

object TopBarNavIcon {

    @Composable
    fun navIcon(navigationIcon: NavigationButton?, onClick: () -> Unit) {
        // A null argument matches no branch and falls to else, so the slot stays empty, as it does
        // for any other value.
        when (navigationIcon) {
            NavigationButton.DRAWER -> ClickableIcon(
                iconRes = R.drawable.ic_menu,
                onClick = onClick
            )

            NavigationButton.BACK -> ClickableIcon(
                iconRes = R.drawable.ic_arrow_back_white,
                onClick = onClick
            )

            NavigationButton.SETTINGS -> ClickableIcon(
                iconRes = R.drawable.ic_settings,
                onClick = onClick
            )

            NavigationButton.DONE -> {
                val horizontalPadding = 16.dp
                // contentPadding puts 16dp inside each side of the button, and the outer modifier
                // adds 8dp before it and 16dp after it. The label therefore sits 24dp from the
                // start neighbour.
                TextButton(
                    onClick = onClick,
                    contentPadding = PaddingValues(horizontal = horizontalPadding),
                    modifier = Modifier.padding(start = 8.dp, end = 16.dp, top = 0.dp, bottom = 0.dp),
                    content = DoneButtonSlot.doneButton
                )
            }

            else -> {}
        }
    }
}
