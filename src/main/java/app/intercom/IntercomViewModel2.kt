/*
 * Drives an intercom call screen: updateWidget stores the call data, watches call state, builds a
 * title, syncs intercom auth and connects over SIP, while connectIntercom hangs up and marks a PIN
 * as required and requestPinCheck may open the PIN dialog. All screen state goes through one
 * MutableStateFlow exposed read-only as state, and each emission replaces the whole UiState, so
 * fields not passed fall back to their defaults. updateWidget must run before connectIntercom
 * because the call data is lateinit.
 */
package app.intercom

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import call.push.IntercomPushSync
import com.velretec.mygrenton.R
import intercom.CallRepository
import intercom.CallTitleProvider
import app.call.CallState
import app.call.IntercomCallData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import app.dalnora.PinRepository
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.resources.ResourcesRepository

class IntercomViewModel2(
    private val callRepository: CallRepository,
    private val analyticsRepository: AnalyticsRepository,
    private val uiRepository: ObjectRepository,
    private val customizationRepository: CallTitleProvider,
    private val resourcesRepository: ResourcesRepository,
    private val pinRepository: PinRepository,
    private val intercomRepository: IntercomPushSync,
) : ViewModel() {
    private lateinit var intercomCallData: IntercomCallData

    class UiState(
        val isCallActive: Boolean = false,
        val isPinRequired: Boolean = false,
        val isPinDialogShown: Boolean = false,
        val title: String? = null,
        val subtitle: String? = null,
    )

    private val uiState = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = uiState

    fun connectIntercom() {
        viewModelScope.launch {
            // Expires the PIN only when the call data has an interface id and the repository
            // returns a name for it; that name is the key passed to setPinExpiry.
            intercomCallData.interfaceId?.let { uiRepository.getObjectName(it)?.let { deviceId -> pinRepository.setPinExpiry(deviceId, true) } }

            callRepository.hangUp()
            // After hang-up the state holds only isPinRequired = true, which blocks
            // requestPinCheck from showing the dialog.
            uiState.emit(UiState(isPinRequired = true))
            analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomOutgoingCallEvent.IntercomOutgoingCallEnd())
        }
    }


    private suspend fun getTitle(interfaceId: Long): String? {
        // The cluster name is taken from the first emitted object, or null when the source
        // completes empty.
        val clusterTitle = uiRepository.observeObject(interfaceId).awaitSingleOrNull()?.name
        val devicesList = customizationRepository.loadDeviceLists()
        // Number of distinct ids among the loaded device entries
        val deviceCount = devicesList.map { it.first.toLong() }.toSet().size
        return customizationRepository.formatCallTitle(clusterTitle, intercomCallData.widgetName, deviceCount)
    }

    fun updateWidget(widgetData: IntercomCallData) {
        this.intercomCallData = widgetData
        viewModelScope.launch(Dispatchers.Default) {
            // Collects for the ViewModel's lifetime; only Connected emits, and that emission
            // clears the title.
            callRepository.callStateFlow.collect {
                if (it == CallState.Connected) {
                    uiState.emit(UiState(isCallActive = true))
                }
            }
        }
        viewModelScope.launch(Dispatchers.Default) {
            callRepository.setCallData(widgetData)
            val interfaceId = widgetData.interfaceId
            // Without an interface id a fixed string resource is the title; otherwise getTitle
            // builds it.
            val title = if (interfaceId == null) {
                resourcesRepository.getString(R.string.intercom_call_title)
            } else {
                getTitle(interfaceId)
            }
            uiState.emit(UiState(title = title))
            intercomRepository.syncIntercomAuth()
            // A missing sipNumber falls back to the last call's; with no call yet this throws here
            val sipNumber = widgetData.sipNumber ?: run {
                callRepository.callHistory().firstOrNull()?.sipNumber
            }!!
            callRepository.connect(sipNumber, "sip.intercom.example")
        }
    }

    fun requestPinCheck() {
        viewModelScope.launch {
            // Example: right after connectIntercom, isPinRequired is true, so nothing is emitted;
            // with a state holding only a title, the dialog flag is set.
            if (!state.value.isPinRequired && !state.value.isCallActive) {
                uiState.emit(UiState(isPinDialogShown = true))
            }
        }
    }
}
