package app.navigation

import android.app.Application
import injection.AppComponent
import injection.GeneratedComponentManager

/**
 * Base of the Application: it owns the application component, which injects the app, its
 * activities and its view models.
 */
abstract class BaseApplication : Application(), GeneratedComponentManager {
    private val component by lazy { AppComponent(this) }

    override fun getGeneratedComponent(): Any = component
}
