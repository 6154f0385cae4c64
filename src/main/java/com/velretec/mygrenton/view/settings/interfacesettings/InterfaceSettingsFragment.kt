/*
 * Hosts the Compose interface settings content for the interface id in the fragment's arguments,
 * with a view model remembered for that id.
 */
package com.velretec.mygrenton.view.settings.interfacesettings

import androidx.compose.runtime.Composable
import app.customization2.CustomizationViewModel.UiState
import app.interfacesettings.Content
import app.interfacesettings.rememberInterfaceViewModel
import com.velretec.mygrenton.view.settings.ComposeSettingsFragment
import com.velretec.mygrenton.view.settings.withInterfaceId

/** The settings of the interface named by the "interfaceId" argument (app.interfacesettings.Content). */
class InterfaceSettingsFragment : ComposeSettingsFragment() {

    @Composable
    override fun Screen(setScaffoldState: ((UiState) -> UiState) -> Unit) {
        Content(setScaffoldState, rememberInterfaceViewModel(interfaceId))
    }

    companion object {
        /**
         * Sets the arguments that interfaceId reads; requireArguments throws if the fragment was
         * built without them.
         */
        fun newInstance(interfaceId: Long) = InterfaceSettingsFragment().withInterfaceId(interfaceId)
    }
}
