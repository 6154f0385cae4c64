/*
 * Shows the intercom SIP settings as preferences and reacts to the view model's state. Two
 * coroutines started in onViewCreated collect the view model's list and UI-state flows. Each list
 * emission rebuilds the whole preference screen. Each UI-state emission may finish the host
 * activity, open the removal confirmation dialog or show a toast. Settings are refreshed on every
 * start, and the UI is unlocked on every stop.
 */
package com.velretec.mygrenton.view.settings.intercom.sip

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import basesettings.BaseSettingsFragment
import com.velretec.mygrenton.R
import intercom.settings.IntercomSettingsViewModel
import kotlinx.coroutines.launch
import app.common.dialog.showConfirmDialog as showConfirmationDialog

/**
 * Shows the intercom SIP settings as preferences rebuilt from the view model's settings list and reacts to its
 * UI state: closing the screen, asking to confirm removal of the configuration and showing messages.
 */
class IntercomSipSettingsFragment : BaseSettingsFragment() {
    private val viewModel by viewModels<IntercomSettingsViewModel>()

    override fun onStart() {
        super.onStart()
        // Runs on each start, not only on first creation, so the list reloads whenever the screen
        // becomes visible again.
        viewModel.refreshSettings()
    }

    override fun onStop() {
        // Called before super.onStop, so the view model's UI lock is released whenever the screen
        // stops.
        viewModel.unlockUi()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.onViewStateRestored(savedInstanceState)
        setDivider(ColorDrawable(Color.TRANSPARENT))

        lifecycleScope.launch {
            viewModel.listStateFlow.collect { list ->
                preferenceScreen?.removeAll()
                // Clearing the screen and then loading the empty resource means earlier items are
                // not kept beside the new ones; an empty list leaves the screen empty.
                addPreferencesFromResource(R.xml.preferences_empty)
                list.forEach { preferenceScreen.addPreference(createPreference(it)) }
            }
        }
        lifecycleScope.launch {
            viewModel.uiStateFlow.collect { state ->
                if (state.loading) {
                    // A loading state closes the host activity, and the checks below still run for
                    // that same state.
                    requireActivity().finish()
                }
                when {
                    state.saveEnabled -> showRemoveDialog()
                }
                state.messageRes?.let { messageRes ->
                    Toast.makeText(
                        requireContext().applicationContext,
                        messageRes,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun showRemoveDialog() {
        // Confirming clears the fields and dismisses the dialog; dismissing it resets the UI
        // state.
        requireContext().showConfirmationDialog(
            body = R.string.intercom_settings_sip_body_remove_configuration,
            positive = R.string.intercom_settings_sip_btn_remove_configuration,
            onPositive = {
                viewModel.clearFields()
                it.dismiss()
            },
            onDismiss = {
                viewModel.resetUiState()
            },
            builder = AlertDialog.Builder(requireContext())
        )
    }

    companion object {
        fun create(): IntercomSipSettingsFragment = IntercomSipSettingsFragment()
    }
}
