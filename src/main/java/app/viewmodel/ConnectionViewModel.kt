/*
 * Tracks the progress of a connection and interface load as a stream of ConnectionState values,
 * each pairing a loading flag with a lazily built fragment. Callers store ConnectionData first,
 * then call checkConnection or loadInterface, and these emit the next state. stateSubject and
 * connectionData sit in the companion object, so all instances share them and a late subscriber
 * still receives the latest state. Exceptions become validation or error states, and the debug
 * variants are picked when isFromScanner is true.
 */
package app.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.dalnora.DalnoRaManager
import app.melvivio.UiSaver
import app.model.ServerType
import app.verify.LoadingFragment
import call.push.IntercomPushSync
import com.velretec.mygrenton.model.uiimport.exception.ValidationFailedException
import connection.ConnectionData
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import ellavio.EllaVio
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import om.OmSessionManager
import logging.Logger
import pairing.ConnectionErrorFragment
import pairing.ConnectionLoadingFragment
import pairing.ConnectionMethodFragment
import push.SnsPushManager
import ui2.ObjectRepository

class ConnectionViewModel (
    private val remoteInterfaceRepository: OmSessionManager,
    private val storageRepository: EllaVio,
    private val interfaceDBDistributor: UiSaver,
    private val uiRepository: ObjectRepository,
    private val awsPushManager: SnsPushManager,
    private val interfaceParsingRepository: DalnoRaManager,
    private val intercomRepository: IntercomPushSync
) : ViewModel() {

    companion object {
        /**
         * As a BehaviorSubject it replays the most recent state to each new subscriber, and it
         * emits nothing until the first onNext.
         */
        private val stateSubject = BehaviorSubject.create<ConnectionState>()
        /**
         * Written only by setConnectionData; loadInterface and both state builders force-unwrap
         * it, so it must be set before they run.
         */
        private var connectionData: ConnectionData? = null
    }

    val connection
        get() = connectionData

    val stateObservable: Observable<ConnectionState>
        get() = stateSubject

    fun resetState() {
        stateSubject.onNext(ConnectionState.IdleState())
    }

    /**
     * Stores the data for every instance, returns the flow to IdleState and passes false to
     * setDemoMode.
     */
    fun setConnectionData(connectionData: ConnectionData) {
        ConnectionViewModel.connectionData = connectionData
        stateSubject.onNext(ConnectionState.IdleState())
        setUiEnabled(false)
    }

    fun setUiEnabled(enabled: Boolean) {
        uiRepository.setDemoMode(enabled)
    }

    /**
     * On success the state becomes SpinnerState. A ValidationFailedException maps to the fallback
     * state, and any other exception maps to an error state carrying its message, or "" when the
     * message is null.
     */
    suspend fun checkConnection() {
        try {
            interfaceParsingRepository.handleInterfaceChange(ServerType.OBJECT_MANAGER)
            stateSubject.onNext(ConnectionState.SpinnerState())
        } catch (e: Exception) {
            Logger.log(e)
            when (e) {
                is ValidationFailedException -> stateSubject.onNext(createFallbackState())
                else -> stateSubject.onNext(createErrorState(e.message ?: ""))
            }
        }
    }

    suspend fun loadInterface() {
        try {
            // The network calls run on the IO dispatcher, so RxJava delivers these onNext
            // emissions to observers on that IO thread unless they switch threads.
            withContext(Dispatchers.IO) {
                remoteInterfaceRepository.initOmApi(connectionData!!.baseUrl)

                val interfaceResponse = remoteInterfaceRepository.fetchOm(connectionData!!.token)

                // A true import result leads to LoadingState, which shows LoadingFragment; a false
                // result leads to SpinnerState, which has no content.
                when (interfaceParsingRepository.importInterfaceFile(interfaceResponse, ServerType.OBJECT_MANAGER)) {
                    true -> stateSubject.onNext(ConnectionState.LoadingState())
                    false -> stateSubject.onNext(ConnectionState.SpinnerState())
                }
            }
        } catch (e: Exception) {
            // Rethrowing lets coroutine cancellation propagate rather than being shown as an error
            // state.
            if (e is CancellationException) throw e
            Logger.log(e)
            when (e) {
                is ValidationFailedException -> stateSubject.onNext(createFallbackState())
                else -> stateSubject.onNext(createErrorState(e.message ?: ""))
            }
        }
    }

    private fun createErrorState(message: String): ConnectionState {
        // For example, isFromScanner true with message "x" gives DebugErrorState("x"), which is
        // built with the debug flag set to true.
        return when (connectionData?.isFromScanner!!) {
            true -> ConnectionState.DebugErrorState(message)
            else -> ConnectionState.ErrorState(message)
        }
    }

    private fun createFallbackState(): ConnectionState {
        // Chooses the method screen with debug true for scanner-sourced data and false otherwise.
        return when (connectionData?.isFromScanner!!) {
            true -> ConnectionState.DebugValidationErrorState()
            else -> ConnectionState.ValidationErrorState()
        }
    }

    /**
     * The fragment is created only when content.value is first read. Every state except IdleState
     * has loading set to true, and SpinnerState carries no fragment.
     */
    sealed class ConnectionState(
        val loading: Boolean,
        val content: Lazy<Fragment>?
    ) {

        class IdleState() : ConnectionState(
            loading = false,
            content = lazy { ConnectionLoadingFragment.newInstance() }
        )

        class SpinnerState() : ConnectionState(
            loading = true,
            content = null
        )

        class LoadingState() : ConnectionState(
            loading = true,
            content = lazy { LoadingFragment() }
        )

        class ValidationErrorState() : ConnectionState(
            loading = true,
            content = lazy { ConnectionMethodFragment.newInstance(false) }
        )

        class DebugValidationErrorState() : ConnectionState(
            loading = true,
            content = lazy { ConnectionMethodFragment.newInstance(true) }
        )

        class ErrorState(message: String) : ConnectionState(
            loading = true,
            content = lazy { ConnectionErrorFragment.newInstance(false, message) }
        )

        class DebugErrorState(message: String) : ConnectionState(
            loading = true,
            content = lazy { ConnectionErrorFragment.newInstance(true, message) }
        )

    }
}
