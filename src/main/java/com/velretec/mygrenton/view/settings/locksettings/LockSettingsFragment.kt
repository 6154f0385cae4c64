/*
 * Hosts the Compose lock settings for the interface id in the fragment's arguments, with a
 * snackbar host layered over the screen that shares its state.
 */
package com.velretec.mygrenton.view.settings.locksettings

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.customization2.CustomizationViewModel.UiState
import app.settings.lock.LockSettingsScreen
import app.settings.lock.provideLockSettingsViewModel
import com.velretec.mygrenton.view.settings.ComposeSettingsFragment
import com.velretec.mygrenton.view.settings.withInterfaceId

/** The lock settings of the interface named by the "interfaceId" argument (LockSettingsScreen). */
class LockSettingsFragment : ComposeSettingsFragment() {

    @Composable
    override fun Screen(setScaffoldState: ((UiState) -> UiState) -> Unit) {
        // Remembered so that recomposition keeps the same host state and its queued messages.
        val snackbarHostState = remember { SnackbarHostState() }
        // Box stacks the snackbar host after the screen, so snackbars draw over its content.
        Box {
            LockSettingsScreen(setScaffoldState, snackbarHostState, provideLockSettingsViewModel(interfaceId))
            SnackbarHost(snackbarHostState)
        }
    }

    companion object {
        /**
         * Without this argument, interfaceId fails on requireArguments.
         */
        fun newInstance(interfaceId: Long) = LockSettingsFragment().withInterfaceId(interfaceId)
    }
}
