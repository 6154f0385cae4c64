package app.interval2

import app.schedule.model.IntervalSchedule

/**
 * Base of the thermostat week's section editor: it keeps the section as it was first shown, and
 * its back press asks confirmExit. dialogOpen keeps repeated taps from stacking dialogs.
 */
abstract class BaseScheduleFragment : BaseFragment() {
    abstract var schedules: List<IntervalSchedule>?

    protected var dialogOpen: Boolean
        get() = getFlag()
        set(value) = setFlag(value)

    abstract fun confirmExit()
}
