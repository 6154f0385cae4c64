package schedule

/**
 * A fragment of the event-schedule screen: the activity hands the back press to whichever of them
 * is shown; by default it goes to the fragment's own back handling.
 */
interface ScheduleFragment {
    fun handleBack()

    fun onBackPressed() = handleBack()
}
