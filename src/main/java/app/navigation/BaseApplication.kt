package app.navigation

import android.app.Application
import com.google.firebase.FirebaseApp
import injection.AppComponent
import injection.GeneratedComponentManager

/**
 * Base of the Application: it owns the application component, which injects the app, its
 * activities and its view models.
 */
abstract class BaseApplication : Application(), GeneratedComponentManager {
    private val component by lazy { AppComponent(this) }

    override fun getGeneratedComponent(): Any = component

    override fun onCreate() {
        super.onCreate()
        // Firebase's manifest provider starts the default app before this on a device; hosts that
        // run no providers (Robolectric) need it here. A second call returns the running app.
        FirebaseApp.initializeApp(this)
    }
}
