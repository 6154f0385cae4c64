package app.editor.nav

import app.navigation.NavigationDestination

/**
 * The icon picker of one component (by index) of the widget with this id.
 */
object WidgetEditNavigation {
    const val routePattern = "COMPONENT_ICON/{WIDGET_ID_KEY}/{COMPONENT_INDEX_KEY}"

    fun create(widgetId: Long, selectedComponent: Int): NavigationDestination =
        object : NavigationDestination {
            override val route = "COMPONENT_ICON/$widgetId/$selectedComponent"
        }
}
