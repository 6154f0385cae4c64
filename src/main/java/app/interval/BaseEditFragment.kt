package app.interval

/**
 * Base of the editor's detail fragments, whose back press goes through onBackPressed.
 */
abstract class BaseEditFragment : BaseFragment() {

    protected fun isDialogShown() = isDialogVisible()

    protected fun setDialogShown(shown: Boolean) = setDialogVisible(shown)

    open fun onBackPressed() = handleBack()

    override fun handleBack() {}
}
