/*
 * Draws a Material 3 top app bar whose height includes the status bar inset, with an optional thin
 * shadowed strip along its bottom edge. The caller supplies the title, container colour and two
 * slot lambdas. The navigation slot runs with the outer Box as its receiver, and the action slot
 * runs in the bar's own row. topBarHeight sizes both the outer Box and the bar, so they stay
 * equally tall.
 */
package app.topbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.ColorSchemes
import app.theme.topBarTitle
import app.ui2.pxToDp

object TopAppBar {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun topAppBar(
        text: String,
        showDivider: Boolean,
        color: Color,
        navigationIcon: @Composable (BoxScope.() -> Unit),
        actionIcon: @Composable (RowScope.() -> Unit),
    ) {
        // Read once and reused for the Box and the bar so both use the same inset value.
        val topBarHeight = topBarHeight()
        Box(
            modifier = Modifier.height(topBarHeight),
            contentAlignment = Alignment.Center
        ) {
            // A Box draws later children on top, so the bar covers this 1dp strip and mostly its
            // 5dp shadow past the bottom edge shows.
            if (showDivider) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .align(Alignment.BottomCenter)
                        .shadow(elevation = 5.dp, spotColor = Color.Gray)
                )
            }
            // Resolves to the Material 3 composable imported above, not to this object of the same
            // name.
            TopAppBar(
                title = {
                    Text(
                        text = text,
                        modifier = Modifier.align(Alignment.CenterStart),
                        style = ColorSchemes.defaultColorScheme.typography.topBarTitle
                    )
                },
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .height(topBarHeight),
                navigationIcon = { navigationIcon() },
                actions = { actionIcon() },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = color),
            )
        }
    }

    // Bar height of 60dp plus the window inset converted from pixels.
    @Composable
    fun topBarHeight(): Dp {
        val density = LocalDensity.current
        // Reads the status bar's top inset in pixels for the current density and passes it through
        // pxToDp. For example, a 24dp status bar gives an 84dp bar.
        val insetHeight = pxToDp(WindowInsets.statusBars.getTop(density))
        return 60.dp + insetHeight
    }
}
