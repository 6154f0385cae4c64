package app.ui.remove

/**
 * Outcome of removing an interface: SUCCESS once it is removed (after switching to another
 * interface where it was the active one), RESTART_NEEDED when the last interface was removed.
 */
enum class CronTimeDayOfMonth {
    SUCCESS,
    RESTART_NEEDED,
}
