/*
 * Exposes a remote-control record stream for an id and sends changed Mode values for that id,
 * while tracking a pinned flag in a state flow. refreshPin reads the active object name from the
 * object repository, asks the PIN repository to validate it, and emits a pinned flag when it
 * passes. Nothing shown here sets the flag back to false.
 */
package app.sylero

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.climate.Mode
import app.dalnora.PinRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import remotecontrol.RemoteControlLoader
import remotecontrol.RemoteControlOptionSender

class AcDataViewModel(
    private val loadAcDataUC: RemoteControlLoader,
    private val saveAcDataUC: RemoteControlOptionSender,
    private val pinRepository: PinRepository,
    private val uiRepository: ObjectRepository
) : ViewModel() {

    class PinFlag(
        val pinned: Boolean = false
    )

    /**
     * Starts unpinned; refreshPin is the only writer here and it only ever emits a pinned value of
     * true.
     */
    private val state = MutableStateFlow(PinFlag())

    /**
     * observeOn moves downstream delivery to the Android main thread; the subscription thread is
     * left to the loader.
     */
    fun observeAcData(id: Long) = loadAcDataUC.loadRemoteControl(id).observeOn(AndroidSchedulers.mainThread())

    /**
     * Hands out the mutable flow itself, so callers can emit into it as well as collect from it.
     */
    fun getState(): MutableStateFlow<PinFlag> {
        return state
    }

    fun refreshPin() {
        viewModelScope.launch {
            // Marks the state as pinned once the active object's PIN is valid.
            val commandObjectId = uiRepository.getObjectName() ?: return@launch
            if (pinRepository.validatePin(commandObjectId)) {
                state.emit(PinFlag(pinned = true))
            }
        }
    }

    fun saveData(id: Long, newData: Mode) {
        saveAcDataUC.sendOptionValue(id, newData)
    }
}
