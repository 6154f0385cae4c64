package app.analytics

/**
 * Records the user's actions as analytics events.
 */
interface AnalyticsRepository {
    fun track(event: AnalyticsEvent)

    fun logEvent(event: AnalyticsEvent) = track(event)

    fun trackEvent(event: AnalyticsEvent) = track(event)
}
