/*
 * Hosts the demo UI with its own nav controller and snackbar state. Everything is wrapped in a
 * color-scheme surface tinted from menuIconBackground, with velretecRed as the default color. It
 * builds the shared nav graph starting at the Start route, with mainViewModel passed as null and a
 * Hilt-provided CustomizationViewModel.
 */
package app.demo

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import app.customization2.CustomizationViewModel
import app.navigation.NavGraphSetup
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.resources.UnicodeIconManager
import app.theme.ColorSchemes
import com.velretec.mygrenton.R

@Composable
fun DemoScreen(
    navigator: Navigator,
    fontIconUnicodeResolver: UnicodeIconManager,
    menuIconBackground: Int,
    customizationViewModel: CustomizationViewModel = hiltViewModel()
) {
    // The controller is remembered, so the same back stack survives recomposition, and it is
    // handed to buildNavGraph together with navigator.
    val navGraph = rememberNavController()
    // remember keeps one SnackbarHostState across recompositions, so snackbars that are queued or
    // showing are not lost.
    val snackbarHostState = remember { SnackbarHostState() }

    val context = LocalContext.current
    val defaultSurfaceColor = context.getColor(R.color.velretecRed)
    ColorSchemes.Surface(
        defaultSurfaceColor = defaultSurfaceColor,
        requestedColor = context.getColor(menuIconBackground)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize(),
            color = ColorSchemes.defaultColorScheme.colorScheme.surface,
        ) {
            // The Scaffold's content padding, which includes its default window insets, is
            // forwarded to the nav graph.
            Scaffold(modifier = Modifier
                .semantics { isTraversalGroup = true }
            ) { paddingValuesRes ->
                NavGraphSetup.buildNavGraph(
                    navController = navGraph,
                    navigator = navigator,
                    paddingValues = paddingValuesRes,
                    startingDestination = NavigationDestination.Start.route,
                    iconResolver = fontIconUnicodeResolver,
                    mainViewModel = null,
                    snackbarHostState = snackbarHostState,
                    customizationViewModel = customizationViewModel
                ) {}
            }
        }
    }
}
