/*
 * The composable collects the current back-stack entry and passes its destination to the
 * customization view model, then builds the main navigation graph from the scaffold's controller,
 * padding, icon resolver, snackbar host and lock-dialog callback. The graph and the top bar share
 * the one view model passed in, while the graph's main view model comes from Hilt.
 */
package navigation

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import app.customization2.CustomizationViewModel
import app.navigation.NavGraphSetup
import app.navigation.Navigator
import app.resources.UnicodeIconManager

/**
 * The main scaffold's body: the main navigation graph. Each destination change is reported to the
 * scaffold's [viewModel], whose top bar buttons act on the page shown.
 */
@Composable
fun SheetBody(
    navController: NavHostController,
    mainNavigator: Navigator,
    innerPadding: PaddingValues,
    startDestination: String,
    fontIconUnicodeResolver: UnicodeIconManager,
    missedCallBundle: String?,
    viewModel: CustomizationViewModel,
    snackbarHostState: SnackbarHostState,
    showLockDialog: (suspend () -> Unit) -> Unit,
) {
    val backStackEntry by navController.currentBackStackEntryAsState()
    // The effect is keyed on the entry, so setPage runs again after each navigation; before the
    // graph has an entry it gets null.
    LaunchedEffect(backStackEntry) { viewModel.setPage(backStackEntry?.destination) }
    NavGraphSetup.buildNavGraph(
        navController = navController,
        navigator = mainNavigator,
        paddingValues = innerPadding,
        startingDestination = startDestination,
        iconResolver = fontIconUnicodeResolver,
        mainViewModel = hiltViewModel(),
        snackbarHostState = snackbarHostState,
        customizationViewModel = viewModel,
        missedCallBundle = missedCallBundle,
        showLockDialog = showLockDialog,
    )
}
