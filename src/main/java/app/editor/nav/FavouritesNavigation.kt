package app.editor.nav

import app.navigation.NavigationDestination

/**
 * The colour picker of the widget with this id.
 */
object FavouritesNavigation {
    const val routePattern = "WIDGET_COLOR/{WIDGET_ID_KEY}"

    fun create(widgetId: Long): NavigationDestination = object : NavigationDestination {
        override val route = "WIDGET_COLOR/$widgetId"
    }
}
