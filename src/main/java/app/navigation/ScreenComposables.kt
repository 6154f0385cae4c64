package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.customization.CustomizationScreen
import app.demo.demoScreen

/**
 * Composable content for navigation destinations.
 */
object ScreenComposables {
    /**
     * Content of an animated composable destination.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        demoScreen()
    }

    /**
     * Content of a destination without an animated scope.
     */
    val overlay: @Composable (NavBackStackEntry) -> Unit = {
        CustomizationScreen()
    }
}
