package app.analytics

/** A cloud account was found logged in at start-up. */
class AccountLoggedEvent : AnalyticsEvent("account_logged")

class ScheduleCopyDayClick : AnalyticsEvent("schedule_copy_day_click")

class ScheduleResetClick : AnalyticsEvent("schedule_reset_click")

/** The widgets chosen to be locked, their labels joined with ";" (at most 99 characters). */
class WidgetsLockedEvent(labels: String) : AnalyticsEvent("widgets_locked") {
    override val params = mapOf("widgets" to labels)
}
