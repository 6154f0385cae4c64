/*
 * Turns each SettingsViewModel.ViewState sent to the fragment into navigation. An interface id,
 * when present, opens interface settings first. Then every flag that is set triggers its fragment
 * call in the order written, so one state can open several screens.
 */
package com.velretec.mygrenton.view.settings

import kotlinx.coroutines.flow.FlowCollector
import viewmodels.SettingsViewModel

internal class ViewStateCollector(
    private val fragment: SettingsFragment
) : FlowCollector<SettingsViewModel.ViewState> {

    override suspend fun emit(value: SettingsViewModel.ViewState) {
        value.interfaceId()
            ?.let {
                fragment.openInterfaceSettings(it)
            }
        if (value.showSetupDialog())
            fragment.showSetupDialog()
        if (value.showReorderInterface())
            fragment.openReorderInterface()
        if (value.showContact())
            fragment.openContactPage()
        if (value.showLicense())
            fragment.openLicense()
        if (value.showSecretSettings())
            fragment.openSecretSettings()
        if (value.showIntercomSetup())
            fragment.openIntercomSetup()
    }
}
