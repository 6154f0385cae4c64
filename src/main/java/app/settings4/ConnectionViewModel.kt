/*
 * Wraps the object repository to read and write a user interface's connection mode, returning
 * reads as an Rx Maybe.
 */
package app.settings4

import androidx.lifecycle.ViewModel
import app.model.StorageMode
import app.model.UserInterface
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui2.ObjectRepository

class ConnectionViewModel(
    private val uiRepository: ObjectRepository,
) : ViewModel() {

    fun observeConnectionType(userInterfaceId: Long): Maybe<StorageMode> {
        return uiRepository
            .observeObject(userInterfaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(::extractConnectionType)
    }

    private fun extractConnectionType(userInterface: UserInterface): StorageMode {
        // Throws NullPointerException when connectionType is null; inside map, Rx turns that into
        // an onError on the returned Maybe.
        return userInterface.connectionType!!
    }

    fun setConnectionType(userInterfaceId: Long, connectionType: StorageMode) {
        // Runs on the caller's thread, with no scheduler applied.
        uiRepository.setDeviceState(userInterfaceId, connectionType)
    }
}
