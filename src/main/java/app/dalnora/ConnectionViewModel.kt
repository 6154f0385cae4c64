/*
 * Holds the connection state of the current interface in a BehaviorSubject that starts at
 * CONNECTING, and turns certain state changes into reconnect requests. Callers push states through
 * setInterfaceState, disconnect and reconnectIfDisconnected, and observers read them from
 * observeConnectionWithReconnect and observeReconnectRequests. Each state that reaches an observer
 * starts a coroutine that syncs measurements when the interface is CONNECTED but has no stored row
 * yet. At creation, another coroutine checks the saved pin and publishes the object name paired
 * with true when it qualifies.
 */
package app.dalnora

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connection.CluConnectionManager
import app.db.dao.AppDatabase2
import app.prefs.PreferenceStore
import app.statistics.CluSyncManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Notification
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import timber.log.Timber
import ui.state.InterfaceState
import ui2.ObjectRepository

class ConnectionViewModel(

    private val stateRepository: CluConnectionManager,
    private val prefsRepository: PreferenceStore,
    private val uiRepository: ObjectRepository,
    private val pinRepository: PinRepository,
    private val userInterfaceDao: AppDatabase2,
    private val statisticsMeasurementKeyRepository: CluSyncManager
) : ViewModel() {
    private var attempts = 0
    private val connectionStateSubject = BehaviorSubject.createDefault(InterfaceState.CONNECTING)
    private val reconnectSubject = PublishSubject.create<Boolean>()
    /**
     * Starts as an empty name paired with false; within this class only the init block pushes to
     * it.
     */
    private val pinStatusSubject = BehaviorSubject.createDefault("" to false)
    init {
        viewModelScope.launch {
            // Without an object name the pin check stops and the pin status keeps its default.
            val cluid = uiRepository.getObjectName() ?: return@launch
            val pinType = pinRepository.getPinType(cluid)?.valueMillis
            val requirePinTimeout = now() - prefsRepository.requirePinTimeout
            val pinVerified = pinRepository.validatePin(cluid)
            // Needs validatePin to pass and the stored millis to be older than now minus the
            // timeout; with a timeout of 60000 and now at 1000000 the cutoff is 940000, so 930000
            // passes and 950000 does not.
            if (pinVerified && pinType != null && pinType < requirePinTimeout) {
                pinStatusSubject.onNext(cluid to true)
            }
        }
    }
    private fun now(): Long = System.currentTimeMillis()
    private fun handleInterfaceState(state: InterfaceState) {
        // Runs on IO because the DAO lookup blocks on blockingGet; the sync runs only for
        // CONNECTED when no user interface exists for the current id.
        viewModelScope.launch(Dispatchers.IO) {
            val interfaceId = prefsRepository.observeCurrentInterfaceId().await()
            val existingInterface = userInterfaceDao.getUserInterfaceById(interfaceId).blockingGet()
            if (state == InterfaceState.CONNECTED && existingInterface == null) {
                statisticsMeasurementKeyRepository.syncCluMeasurements()
            }
        }
    }
    private fun logReconnectRequest(request: Notification<Boolean>) {
        Timber.d("Got reconnect request!")
    }
    /**
     * LATEST keeps only the newest state for a slow subscriber; doOnNext runs once per subscriber
     * for each emission, so every subscriber starts its own sync check.
     */
    fun observeConnectionWithReconnect(): Flowable<InterfaceState> = connectionStateSubject
        .toFlowable(BackpressureStrategy.LATEST)
        .doOnNext { state ->
            handleInterfaceState(state)
        }
        .subscribeOn(Schedulers.io())

    fun getPinStatus(): BehaviorSubject<Pair<String, Boolean>> = pinStatusSubject
    fun observeReconnectRequests(): Flowable<Boolean> {
        return reconnectSubject
            .toFlowable(BackpressureStrategy.LATEST)
            .subscribeOn(Schedulers.io())
            .doOnEach { logReconnectRequest(it) }
    }
    fun reconnectIfDisconnected() {
        // The subject was created with a default and is never completed here, so a value is
        // present.
        val state = connectionStateSubject.value!!
        if (state == InterfaceState.DISCONNECTED) {
            reconnectSubject.onNext(true)
            // The request goes out before the state moves to CONNECTING, so a repeated call sees
            // CONNECTING and sends no second request.
            connectionStateSubject.onNext(InterfaceState.CONNECTING)
        }
    }
    fun setInterfaceState(interfaceState: InterfaceState) {
        val previousState = connectionStateSubject.value
        // Repeats of the same state are dropped, except DISCONNECTED, which is emitted again each
        // time.
        if (interfaceState != previousState || interfaceState == InterfaceState.DISCONNECTED) {
            attempts = 0
            Timber.d("updateInterfaceState $interfaceState")
            connectionStateSubject.onNext(interfaceState)
            // Auto-reconnect after being disconnected
            if (previousState == InterfaceState.DISCONNECTED && interfaceState == InterfaceState.CONNECTED) {
                Timber.d("Auto-reconnect: requesting resubscribe")
                reconnectSubject.onNext(true)
            }
        }
    }
    /**
     * Reads the current interface id on IO and completes when checkAlive for that id completes.
     */
    fun observeBackgroundSync(): Completable = prefsRepository.observeCurrentInterfaceId().subscribeOn(Schedulers.io())
        .flatMapCompletable { stateRepository.checkAlive(it) }
    fun disconnect() {
        // The log is flushed before observers see DISCONNECTED.
        stateRepository.flushLog()
        connectionStateSubject.onNext(InterfaceState.DISCONNECTED)
    }
}
