/*
 * Hosts the Compose showTortaVan screen for the interface id in the fragment's arguments, with the
 * view model remembered for that id.
 */
package com.velretec.mygrenton.view.settings.widgetstolock

import androidx.compose.runtime.Composable
import app.customization2.CustomizationViewModel.UiState
import app.tortavan.rememberWidgetsToLockViewModel
import app.tortavan.showTortaVan
import com.velretec.mygrenton.view.settings.ComposeSettingsFragment
import com.velretec.mygrenton.view.settings.withInterfaceId

/** The tiles of the interface named by the "interfaceId" argument that its lock covers (showTortaVan). */
class WidgetsToLockFragment : ComposeSettingsFragment() {

    @Composable
    override fun Screen(setScaffoldState: ((UiState) -> UiState) -> Unit) {
        showTortaVan(setScaffoldState, rememberWidgetsToLockViewModel(interfaceId))
    }

    companion object {
        /**
         * Sets the interfaceId argument that Screen reads through requireArguments.
         */
        fun newInstance(interfaceId: Long) = WidgetsToLockFragment().withInterfaceId(interfaceId)
    }
}
