package app.request

/**
 * The type field that opens every frame sent to the controller.
 */
enum class CronTimeDayOfMonth(val value: String) {
    REQUEST("req"),
}
