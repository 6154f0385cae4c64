/*
 * Builds the editor's navigation host: a graph that maps each route pattern and its typed Long or
 * Int arguments to a screen function on AppDestinations, plus two collectors that turn Navigator
 * events into NavController calls. Navigation events become navigate calls, or close the sheet for
 * Home. Pop events become popBackStack calls, and any pop that removes nothing closes the
 * surrounding sheet instead. The start destination object goes both to NavHost, as its start
 * route, and into the graph builder, where it seeds the argument default of the route type it
 * belongs to.
 */
package app.editor.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.navigation.enterFromEnd
import app.navigation.enterFromStart
import app.navigation.exitToEnd
import app.navigation.exitToStart
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Registers every editor screen on the builder. startDestination only picks argument default
 * values; it does not change which routes exist.
 */
private fun buildEditorNavGraph(
    startDestination: NavigationDestination,
    builder: NavGraphBuilder,
) {
    builder.composable(
        route = "EDIT_INTERFACE/{INTERFACE_ID_KEY}",
        arguments = listOf(navArgument("INTERFACE_ID_KEY") {
            type = NavType.LongType
            // The default is the start destination's routeId only when the host starts on an
            // EditInterfaceRoute, otherwise -1. For example, a start EditInterfaceRoute with
            // routeId 12 gives 12 here, while the other defaulted routes fall back to -1.
            defaultValue = if (startDestination is EditInterfaceRoute) startDestination.routeId else -1
        }),
        content = { AppDestinations.interfaceScreen(this, it) },
    )
    // No defaultValue is set, so this non-nullable Long argument is required whenever this route
    // is opened.
    builder.composable(
        route = DeviceSettingsNavigation.routePattern,
        arguments = listOf(navArgument("INTERFACE_ID_KEY") {
            type = NavType.LongType
        }),
        content = { AppDestinations.colorPicker(this, it) },
    )
    builder.composable(
        route = HomeRoute.routePattern,
        content = { AppDestinations.home(this, it) },
    )
    builder.composable(
        route = InterfacesRoute.routePattern,
        content = { AppDestinations.settings(this, it) },
    )
    builder.composable(
        route = "EDIT_PAGE_DETAILS/{PAGE_ID_KEY}",
        arguments = listOf(navArgument("PAGE_ID_KEY") {
            type = NavType.LongType
            defaultValue = if (startDestination is EditPageDetailsRoute) startDestination.routeId else -1
        }),
        content = { AppDestinations.pageDetail(this, it) },
    )
    builder.composable(
        route = "EDIT_WIDGET/{WIDGET_ID_KEY}",
        arguments = listOf(navArgument("WIDGET_ID_KEY") {
            type = NavType.LongType
            defaultValue = if (startDestination is EditWidgetRoute) startDestination.routeId else -1
        }),
        content = { AppDestinations.widgetTimer(this, it) },
    )
    builder.composable(
        route = "EDIT_HEADER/{WIDGET_ID_KEY}",
        arguments = listOf(navArgument("WIDGET_ID_KEY") {
            type = NavType.LongType
            defaultValue = if (startDestination is EditHeaderRoute) startDestination.routeId else -1
        }),
        content = { AppDestinations.widgetEdit(this, it) },
    )
    builder.composable(
        route = "ADD_HEADER/{PAGE_ID_KEY}",
        arguments = listOf(navArgument("PAGE_ID_KEY") {
            type = NavType.LongType
            // HeaderRoute exposes its id as id rather than routeId. Starting on
            // HeaderRoute.create(5) makes this default 5.
            defaultValue = if (startDestination is HeaderRoute) startDestination.id else -1
        }),
        content = { AppDestinations.pageSettings(this, it) },
    )
    builder.composable(
        route = "ADD_PAGE/{INTERFACE_ID_KEY}",
        arguments = listOf(navArgument("INTERFACE_ID_KEY") {
            type = NavType.LongType
            // Starting on PageRoute.create(3) gives the start route ADD_PAGE/3 and makes this
            // default 3.
            defaultValue = if (startDestination is PageRoute) startDestination.id else -1
        }),
        content = { AppDestinations.lights(this, it) },
    )
    builder.composable(
        route = "EDIT_SCENE/{WIDGET_ID_KEY}",
        arguments = listOf(navArgument("WIDGET_ID_KEY") {
            type = NavType.LongType
            defaultValue = if (startDestination is EditSceneRoute) startDestination.routeId else -1
        }),
        content = { AppDestinations.widgetScreen(this, it) },
    )
    builder.composable(
        route = SceneNavigation.routePattern,
        arguments = listOf(navArgument("WIDGET_ID_KEY") {
            type = NavType.LongType
        }),
        content = { AppDestinations.widgetSettings(this, it) },
    )
    builder.composable(
        route = ContactInfo.routePattern,
        arguments = listOf(navArgument("PAGE_ID_KEY") {
            type = NavType.LongType
        }),
        content = { AppDestinations.pageScreen(this, it) },
    )
    // This route takes two arguments, the widget id as a Long and the component index as an Int;
    // neither has a default, so both are required.
    builder.composable(
        route = WidgetEditNavigation.routePattern,
        arguments = listOf(navArgument("WIDGET_ID_KEY") {
            type = NavType.LongType
        }, navArgument("COMPONENT_INDEX_KEY") {
            type = NavType.IntType
        }),
        content = { AppDestinations.componentScreen(this, it) },
    )
    builder.composable(
        route = InterfaceSettingsNavigation.routePattern,
        arguments = listOf(navArgument("INTERFACE_ID_KEY") {
            type = NavType.LongType
        }),
        content = { AppDestinations.interfaceSettings(this, it) },
    )
    builder.composable(
        route = FavouritesNavigation.routePattern,
        arguments = listOf(navArgument("WIDGET_ID_KEY") {
            type = NavType.LongType
        }),
        content = { AppDestinations.widgetCustomization(this, it) },
    )
    builder.composable(
        route = WidgetNavigation.routePattern,
        arguments = listOf(navArgument("WIDGET_ID_KEY") {
            type = NavType.LongType
        }),
        content = { AppDestinations.widget(this, it) },
    )
    builder.composable(
        route = "SCENE_PICKER/{INTERFACE_ID_KEY}",
        arguments = listOf(navArgument("INTERFACE_ID_KEY") {
            type = NavType.LongType
            defaultValue = if (startDestination is ScenePickerRoute) startDestination.routeId else -1
        }),
        content = { AppDestinations.interfaceRemote(this, it) },
    )
    builder.composable(
        route = "WIDGET_PICKER/{INTERFACE_ID_KEY}",
        arguments = listOf(navArgument("INTERFACE_ID_KEY") {
            type = NavType.LongType
            defaultValue = if (startDestination is WidgetPickerRoute) startDestination.routeId else -1
        }),
        content = { AppDestinations.interfaceControl(this, it) },
    )
}

/**
 * Connects the Navigator event flows to navController and hosts the editor graph. hideBottomSheet
 * runs when Home is requested or when a pop removes nothing.
 */
@Composable
fun EditorNavHost(
    navController: NavHostController,
    navigator: Navigator,
    startDestination: NavigationDestination,
    hideBottomSheet: () -> Unit,
) {
    // The constant key starts both collectors once when this enters composition and keeps them
    // across recompositions. They are launched in the effect's scope, so they stop when
    // EditorNavHost leaves composition.
    LaunchedEffect("navigation") {
        // Home is the main screen under the sheet, which no editor route holds: the sheet closes.
        navigator.navigationEvents().onEach { if (it == NavigationDestination.Home) hideBottomSheet() else navController.navigate(it.route) }.launchIn(this)
        // popBackStack(route, false) pops the entries above the given route and keeps that route.
        // It returns false when the route is not in the back stack, which is handled like an empty
        // stack.
        navigator.popBackEvents().onEach { route ->
            val isViewHidden = when (route) {
                // A null route hides the sheet when popBackStack() returns false.
                null -> !navController.popBackStack()
                else -> !navController.popBackStack(route.route, false)
            }
            // In either case, a pop that removed nothing closes the sheet instead of leaving the
            // current screen showing.
            if (isViewHidden) hideBottomSheet()
        }.launchIn(this)
    }
    // Forward moves use the End transitions and back pops use the Start ones. The start route is
    // the concrete route of startDestination, for example ADD_PAGE/3 for PageRoute.create(3).
    NavHost(
        navController = navController,
        startDestination = startDestination.route,
        enterTransition = { enterFromEnd() },
        exitTransition = { exitToEnd() },
        popEnterTransition = { enterFromStart() },
        popExitTransition = { exitToStart() },
        builder = { buildEditorNavGraph(startDestination, this) },
    )
}
