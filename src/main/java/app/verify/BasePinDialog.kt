package app.verify

import androidx.lifecycle.ViewModelProvider
import viewmodels.ViewModelFactoryHelper

/**
 * Hilt-style base of PinEntryDialog: its view models are built by the application component,
 * through the view-model factory of the activity it is shown in.
 */
abstract class BasePinDialog : BaseInputDialog() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.defaultViewModelProviderFactory)
}
