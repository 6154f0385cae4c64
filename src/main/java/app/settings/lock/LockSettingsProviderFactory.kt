/*
 * Adapts the injected LockSettingsFactory to ViewModelProvider.Factory, creating the view model
 * for one fixed cluId whatever class is requested.
 */
package app.settings.lock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LockSettingsProviderFactory(
    private val lockSettingsFactory: LockSettingsViewModel.LockSettingsFactory,
    private val cluId: Long,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = lockSettingsFactory.create(cluId) as T
}
