package app.settings4

import androidx.lifecycle.ViewModel
import app.model.StorageMode
import app.model.UserInterface
import gq.m_2
import jq.a_2
import ui2.ObjectRepository

class ConnectionViewModel(
    private val uiRepository: ObjectRepository,
) : ViewModel() {

    /**
     * Emits the connection type of the interface each time the repository stream delivers it.
     */
    fun observeConnectionType(userInterfaceId: Long): m_2<StorageMode> {
        return uiRepository
            .observeCluster(userInterfaceId)
            .s(gr.a_2.b())
            .o(a_2.a())
            .n(::extractConnectionType)
    }

    private fun extractConnectionType(userInterface: UserInterface): StorageMode {
        return userInterface.connectionType
    }

    /**
     * Writes straight to the repository; nothing is cached here.
     */
    fun setConnectionType(userInterfaceId: Long, connectionType: StorageMode) {
        uiRepository.setDeviceState(userInterfaceId, connectionType)
    }
}
