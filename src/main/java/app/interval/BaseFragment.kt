package app.interval

import androidx.fragment.app.Fragment

/**
 * Base of the schedule editor's fragments: each handles the back press itself, and keeps a flag
 * so that repeated back presses do not stack confirmation dialogs.
 */
abstract class BaseFragment : Fragment() {
    private var dialogVisible = false

    protected fun isDialogVisible() = dialogVisible

    protected fun setDialogVisible(visible: Boolean) {
        dialogVisible = visible
    }

    abstract fun handleBack()
}
