/*
 * A NavHost with two destinations collects the navigator's navigation and back flows inside a
 * LaunchedEffect. The test sends events through the navigator and checks which text the host
 * shows. The widget editor destination declares a long and an int argument, which its content
 * reads back from the back stack entry.
 */
package app.navigation

import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.editor.nav.HomeRoute
import app.editor.nav.WidgetEditNavigation
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * A destination a view model sends reaches the nav host that collects the navigator, and its route
 * fills the registered pattern's arguments; Back pops it again.
 */
@RunWith(AndroidJUnit4::class)
class NavigatorTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun componentIconDestinationOpensWithItsWidgetAndComponentThenBackReturns() {
        val navigator = Navigator()
        rule.setContent {
            val navController = rememberNavController()
            // Keyed on the navigator, so both collections start once with the composition and are
            // cancelled with it.
            LaunchedEffect(navigator) {
                // Each event's route string is matched against the registered patterns.
                navigator.navigationEvents().onEach { navController.navigate(it.route) }.launchIn(this)
                navigator.popBackEvents().onEach { navController.popBackStack() }.launchIn(this)
            }
            NavHost(navController, startDestination = HomeRoute.route) {
                composable(HomeRoute.routePattern) { Text("interface and pages") }
                // The argument names must match the placeholders in
                // WidgetEditNavigation.routePattern; the declared Long and Int types are what let
                // getLong and getInt read them.
                composable(
                    WidgetEditNavigation.routePattern,
                    arguments = listOf(
                        navArgument("WIDGET_ID_KEY") { type = NavType.LongType },
                        navArgument("COMPONENT_INDEX_KEY") { type = NavType.IntType },
                    ),
                ) { entry ->
                    val args = entry.arguments!!
                    Text("widget ${args.getLong("WIDGET_ID_KEY")} component ${args.getInt("COMPONENT_INDEX_KEY")}")
                }
            }
        }
        rule.onNodeWithText("interface and pages").assertExists()

        // create fills the pattern with widget 42 and component 1.
        runBlocking { navigator.navigate(WidgetEditNavigation.create(widgetId = 42L, selectedComponent = 1)) }
        // The compose rule waits for idle before finding the node, so the collected event has been
        // handled by now.
        rule.onNodeWithText("widget 42 component 1").assertExists()

        runBlocking { navigator.navigateBack() }
        rule.onNodeWithText("interface and pages").assertExists()
        rule.onNodeWithText("widget 42 component 1").assertDoesNotExist()
    }
}
