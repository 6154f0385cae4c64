/*
 * Builds the single NavHost of the app's navigation graph. Navigator events come in through a
 * LaunchedEffect and become navigate or popBackStack calls on the controller. Destinations with an
 * id are registered under their route patterns, with the id declared as a Long argument that each
 * screen reads from its back stack entry. Every screen gets setScaffoldState, which funnels its
 * scaffold changes into customizationViewModel.uiState.
 */
package app.navigation

import account.AccountScreen
import addinterface.AddInterfaceScreen
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import app.customization2.CustomizationViewModel
import app.home.CustomizeHomeScreen
import app.home.rememberCustomizeHomeViewModel
import app.interfacesettings.Content as InterfaceSettingsScreen
import app.interfacesettings.rememberInterfaceViewModel
import app.login.showLoginScreen
import app.navigation2.BririBexScreen
import app.resources.UnicodeIconManager
import app.settings.lock.LockSettingsScreen
import app.settings.lock.provideLockSettingsViewModel
import app.settings.compose.SettingsMainScreen
import app.settings3.SettingsScaffold
import app.tortavan.rememberWidgetsToLockViewModel
import app.tortavan.showTortaVan
import app.ui.remove.RemoveInterfaceDialog
import app.ui.remove.rememberRemoveInterfaceViewModel
import app.sylero.MainViewModel
import customize.CustomizeScreen
import customize.pagerViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

/**
 * The app's main navigation graph, shared by the setup screen and the main scaffold.
 */
object NavGraphSetup {

    /**
     * Hosts the graph in [navController], starting at [startingDestination], and follows the
     * destinations [navigator] sends: each one is navigated to, and a pop-back pops the current
     * screen (or back to the given destination). Screens set the scaffold (title, buttons,
     * snackbars, bottom sheet) through [customizationViewModel]'s state.
     */
    @Composable
    fun buildNavGraph(
        navController: NavHostController,
        navigator: Navigator,
        paddingValues: PaddingValues,
        startingDestination: String,
        iconResolver: UnicodeIconManager,
        mainViewModel: MainViewModel?,
        snackbarHostState: SnackbarHostState,
        customizationViewModel: CustomizationViewModel,
        missedCallBundle: String? = null,
        showLockDialog: (suspend () -> Unit) -> Unit,
    ) {
        // Keyed on the navigator, so the collectors live as long as this graph shows its events.
        LaunchedEffect(navigator) {
            // Both collectors run in the effect's scope, so they are cancelled together when the
            // navigator changes or the graph leaves composition. A route is navigated to as filled
            // in, e.g. Delay(42).route is "DELAY/42", which the host matches against
            // "DELAY/{INTERFACE_ID_KEY}".
            navigator.navigationEvents().onEach { navController.navigate(it.route) }.launchIn(this)
            navigator.popBackEvents().onEach { destination ->
                if (destination == null) {
                    // A null event, which the Navigator sends for Back, pops only the top screen.
                    navController.popBackStack()
                } else {
                    // With inclusive false, everything above the destination is popped and the
                    // destination stays on top; if its route is not on the back stack, nothing is
                    // popped.
                    navController.popBackStack(destination.route, false)
                }
            }.launchIn(this)
        }
        // MutableStateFlow.update applies each screen's function atomically to the current state,
        // so two updates made close together both take effect.
        val setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit =
            { update -> customizationViewModel.uiState.update(update) }
        NavHost(
            navController = navController,
            startDestination = startingDestination,
            modifier = Modifier.padding(paddingValues),
            enterTransition = { enterFromEnd() },
            exitTransition = { exitToEnd() },
            popEnterTransition = { enterFromStart() },
            popExitTransition = { exitToStart() },
        ) {
            composable(NavigationDestination.Start.route, content = ScreenComposables.content)
            composable(
                NavigationDestination.PageCustomization.routePattern,
                arguments = listOf(navArgument("PAGE_ID_KEY") { type = NavType.LongType }),
            ) {
                // The key must match the placeholder in routePattern and the navArgument name;
                // Bundle.getLong returns 0 for a missing key.
                CustomizeScreen(setScaffoldState, customizationViewModel.uiState, pagerViewModel(it.arguments!!.getLong("PAGE_ID_KEY")))
            }
            composable(
                NavigationDestination.Customization.routePattern,
                arguments = listOf(navArgument("INTERFACE_ID_KEY") { type = NavType.LongType }),
            ) {
                CustomizeHomeScreen(setScaffoldState, customizationViewModel.uiState, rememberCustomizeHomeViewModel(it.arguments!!.getLong("INTERFACE_ID_KEY")))
            }
            // hiltViewModel here is scoped to this back stack entry, so the screen gets a new view
            // model each time it is pushed again.
            composable(NavigationDestination.SyncSettings.route) { SettingsScaffold(setScaffoldState, hiltViewModel()) }
            composable(
                NavigationDestination.Delay.routePattern,
                arguments = listOf(navArgument("INTERFACE_ID_KEY") { type = NavType.LongType }),
            ) {
                InterfaceSettingsScreen(setScaffoldState, rememberInterfaceViewModel(it.arguments!!.getLong("INTERFACE_ID_KEY")))
            }
            composable(
                NavigationDestination.Connect.routePattern,
                arguments = listOf(navArgument("INTERFACE_ID_KEY") { type = NavType.LongType }),
            ) {
                LockSettingsScreen(setScaffoldState, snackbarHostState, provideLockSettingsViewModel(it.arguments!!.getLong("INTERFACE_ID_KEY")))
            }
            composable(
                NavigationDestination.WidgetsToLock.routePattern,
                arguments = listOf(navArgument("INTERFACE_ID_KEY") { type = NavType.LongType }),
            ) {
                showTortaVan(setScaffoldState, rememberWidgetsToLockViewModel(it.arguments!!.getLong("INTERFACE_ID_KEY")))
            }
            dialog(
                NavigationDestination.Disconnect.routePattern,
                arguments = listOf(navArgument("INTERFACE_ID_KEY") { type = NavType.LongType }),
            ) {
                // The dialog closes by popping its own entry directly, not through the navigator.
                RemoveInterfaceDialog({ navController.popBackStack() }, rememberRemoveInterfaceViewModel(it.arguments!!.getLong("INTERFACE_ID_KEY")))
            }
            // The welcome screen's "Add interface" and the settings' interfaces add one on the same screen.
            composable(NavigationDestination.Interfaces.route) { AddInterfaceScreen(setScaffoldState) }
            composable(NavigationDestination.BririBex.route) { AddInterfaceScreen(setScaffoldState) }
            composable(NavigationDestination.Login.route) { showLoginScreen(setScaffoldState) }
            // Login and Welcome show the same login screen.
            composable(NavigationDestination.Welcome.route) { showLoginScreen(setScaffoldState) }
            // Main and AccountLoggedIn both show the settings main screen.
            composable(NavigationDestination.Main.route) { SettingsMainScreen(setScaffoldState) }
            // A logged-in account without an interface starts on the account's section, where one is added.
            composable(NavigationDestination.AccountLoggedIn.route) { SettingsMainScreen(setScaffoldState) }
            composable(NavigationDestination.Account.route) { AccountScreen(setScaffoldState, hiltViewModel()) }
            // Home overrides path, and route falls back to it, so navigating to Home uses "HOME",
            // the same string registered here.
            composable(NavigationDestination.Home.path) {
                // A mainViewModel from the caller is used when given, so the pager shares the
                // caller's instance; otherwise Hilt creates one scoped to this entry.
                BririBexScreen(
                    fontIconUnicodeResolver = iconResolver,
                    missedCallBundle = missedCallBundle,
                    setScaffoldState = setScaffoldState,
                    showLockDialog = showLockDialog,
                    viewModel = mainViewModel ?: hiltViewModel(),
                )
            }
        }
    }
}
