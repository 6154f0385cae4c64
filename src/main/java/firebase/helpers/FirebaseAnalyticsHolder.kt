/*
 * Lazily creates one shared FirebaseAnalytics object from the default app's context, using
 * double-checked locking so that later calls return the cached object.
 */
package firebase.helpers

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.Firebase
import firebase.defaultApp

@Volatile
private var analyticsInstance: FirebaseAnalytics? = null
private val lock = Any()

fun Firebase.getAnalytics(): FirebaseAnalytics {
    return analyticsInstance ?: synchronized(lock) {
        analyticsInstance ?: FirebaseAnalytics.getInstance(defaultApp.applicationContext).also {
            analyticsInstance = it
        }
    }
}
