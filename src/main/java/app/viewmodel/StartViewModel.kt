/*
 * Receives object, preference and network repositories through its constructor but declares no
 * members or logic of its own.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.dalnora.NetworkMonitor
import app.prefs.PreferenceStore
import ui2.ObjectRepository

class StartViewModel(
    private val uiRepository: ObjectRepository,
    private val sharedPrefsRepository: PreferenceStore,
    private val networkStateRepository: NetworkMonitor
) : ViewModel() {

}
