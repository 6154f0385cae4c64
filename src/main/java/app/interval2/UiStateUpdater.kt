package app.interval2

/**
 * Base of the thermostat's interval editor: its back press goes to onBackRequested, and a flag
 * keeps repeated back presses from stacking discard prompts.
 */
abstract class UiStateUpdater : BaseFragment() {
    protected fun isDiscardDialogShown() = getFlag()

    protected fun setDiscardDialogShown(shown: Boolean) = setFlag(shown)

    abstract fun onBackRequested()
}
