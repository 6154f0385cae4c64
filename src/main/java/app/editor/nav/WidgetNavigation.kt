package app.editor.nav

import app.navigation.NavigationDestination

/**
 * The screen that moves the widget with this id to another page.
 */
object WidgetNavigation {
    const val routePattern = "WIDGET_PAGE/{WIDGET_ID_KEY}"

    fun create(widgetId: Long): NavigationDestination = destination(widgetId)

    fun destination(widgetId: Long): NavigationDestination = object : NavigationDestination {
        override val route = "WIDGET_PAGE/$widgetId"
    }
}
