package app.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends each event to Firebase Analytics under its name, with its params as string values.
 */
class AnalyticsTracker(private val firebaseAnalytics: FirebaseAnalytics) : AnalyticsRepository {
    override fun track(event: AnalyticsEvent) {
        val params = Bundle()
        event.params.forEach { (key, value) -> params.putString(key, value) }
        firebaseAnalytics.logEvent(event.toString(), params)
    }
}
