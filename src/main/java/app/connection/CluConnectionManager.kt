/*
 * Keeps live state for Clu controllers: it runs alive checks per interface, does one-shot value
 * fetches for widgets, and polls subscriptions for dashboard widgets. For polling,
 * `subscribeWithDemoCheck` first checks whether the widgets' Clu is in demo mode, which sets the
 * polling period. It then starts one interval per Clu id, re-registers the client on each tick,
 * and turns each returned attribute into a `StateUpdate`. Every update from either the fetch paths
 * or the polling path goes to `stateSubject` and to `EventBus`, as well as to the caller's Single
 * or Observable.
 */
package app.connection

import app.clu.CluClient
import app.core.WidgetValueMapper
import app.db.dao.CluDao
import app.dalnora.CalendarUtils
import app.model.Clu
import app.model.Component
import model.CluAttribute
import model.ComponentValue
import model.ConnectResponse
import app.model.ConnectionMode
import app.model.StorageMode as ConnectionType
import logging.Logger
import app.model.WidgetContent
import app.widget4.WidgetType
import events.EventBus
import events.RxEvent
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.ObservableEmitter
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.MutableStateFlow
import session.SessionId
import ui2.ObjectRepository
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.crypto.BadPaddingException
import protocol.secure.AttributeListener

/**
 * Central Clu connection state.
 */
class CluConnectionManager(
    private val commsRepository: CluClient,
    private val uiRepository: ObjectRepository,
    private val cluDao: CluDao,
    private val timeProvider: CalendarUtils
) {

    companion object {
        /**
         * Zero delay makes each polling interval register at once instead of waiting one period.
         */
        private val initialDelay: Long = 0
        /**
         * Period in seconds used when the Clu is not in demo mode; it also serves as the
         * registration timeout.
         */
        private const val demoPeriod: Long = 40
    }

    /**
     * An interface with no stored Clus becomes an empty list, so the flow still reaches
     * `checkAliveAll` and reports the empty-list error there.
     */
    fun checkAlive(interfaceId: Long): Completable =
        cluDao.findByInterfaceId(interfaceId)
            .defaultIfEmpty(emptyList())
            .flatMap { checkAliveClus(interfaceId, it) }
            .flatMapCompletable { checkAliveAll(it) }

    /**
     * @param allClusOnInterface: all Clus of the interface
     * @return the Clus usable with the interface's connection type
     */
    private fun checkAliveClus(interfaceId: Long, allClusOnInterface: List<Clu>): Maybe<List<Clu>> =
        uiRepository.observeStorageMode(interfaceId)
            .map { connectionType -> filterClus(allClusOnInterface, connectionType) }
            .defaultIfEmpty(emptyList())

    /**
     * The list is the already-filtered set from `checkAliveClus`, so an empty list can also mean
     * that every Clu was dropped by `filterClus`.
     */
    private fun checkAliveAll(clusToCheckAliveFor: List<Clu>): Completable {
        when {
            clusToCheckAliveFor.isEmpty() ->
                IllegalStateException("No CLUs to check alive for!").run {
                    // The error is posted on the bus and also returned, so listeners see it even
                    // when the caller ignores the Completable.
                    EventBus.post(RxEvent.ErrorEvent(this))
                    return Completable.error(this)
                }
            // Only the last Clu's mode is checked: if it is DEMO, the whole check succeeds without
            // contacting any Clu.
            clusToCheckAliveFor.last().connectionType == ConnectionMode.DEMO ->
                return Completable.complete()
        }

        // All checks run together; the first failure goes to `mapCheckAliveError`.
        return Completable.merge(
            clusToCheckAliveFor
                .map {
                    commsRepository.checkAlive2(it, null)
                }
        )
            .onErrorResumeNext(::mapCheckAliveError)
    }

    /**
     * Branch order matters: RxJava's `UndeliverableException` is itself a `RuntimeException`, so
     * it must be matched before the general branch.
     */
    private fun mapCheckAliveError(e: Throwable): Completable =
        when (e) {
            is BadPaddingException -> {
                Logger.warn("checkAlive BadPaddingException")
                // A padding failure is logged and treated as a successful check.
                Completable.complete()
            }
            is UndeliverableException -> {
                Logger.warn("checkAlive UndeliverableException")
                Completable.error(e)
            }
            is RuntimeException -> {
                // When there is no cause, `0` is printed in its place.
                Logger.warn("checkAlive RuntimeException cause:${e.cause ?: 0}")
                Completable.error(e)
            }
            else -> {
                Logger.logError(e, "checkAlive Just Exception!!!")
                // Only checked, non-runtime exceptions drop the connection before the error is
                // passed on.
                commsRepository.disconnect()
                Completable.error(e)
            }
        }

    fun flushLog() {
        // Only disconnects the client; nothing is written here.
        commsRepository.disconnect()
    }

    /**
     * Holds the latest update from any path; it stays null until the first value arrives.
     */
    private val stateSubject: MutableStateFlow<StateUpdate?> = MutableStateFlow(null)

    /**
     * Widgets observation to allow streaming the widget
     */
    fun observeWidgets(widget: List<Component>): Single<List<StateUpdate>> {
        // The Single completes with the list built for a Clu id's fetch; see `emitWidgetUpdates`.
        return Single.create { emitter ->
            emitWidgetUpdates(widget, emitter)
        }
    }

    /**
     * Wwc observation is similar to widget observation but this one supports WWC
     */
    fun observeWwc(wwc: List<WidgetContent>): Single<List<StateUpdate>> {
        return Single.create { emitter ->
            emitWwcResults(wwc, emitter)
        }
    }

    /**
     * Callers get the mutable flow itself, so they can also write to it.
     */
    fun getStateSubject(): MutableStateFlow<StateUpdate?> = stateSubject

    /**
     * Combined demo check and subscription for WWC widgets.
     * Checks whether the Clu of the widgets is in demo mode and adjusts polling accordingly.
     */
    fun subscribeWithDemoCheck(wwc: List<WidgetContent>): Observable<StateUpdate> {
        // The demo lookup finishes before any polling starts; its result fixes the period for the
        // whole subscription.
        return isDemoConnected(wwc)
            .toObservable()
            .flatMap { demoOn -> subscribeWithDemoFlag(wwc, demoOn) }
    }

    /**
     * A missing Clu id, or an object lookup that is empty, both count as "not demo".
     */
    private fun isDemoConnected(list: List<WidgetContent>): Single<Boolean> =
        findCluId(list)?.let { cluId ->
            uiRepository.observeObject(cluId)
                .map { it.connectionType == ConnectionType.DEMO }
                .toSingle(false)
        } ?: Single.just(false)

    private fun findCluId(list: List<WidgetContent>): Long? {
        // Header-only widgets are skipped. A widget qualifies if it has Clu object data or a first
        // component that is not a header.
        val widget = list.firstOrNull {
            it.cluObjectData.isNotEmpty() || (it.components.isNotEmpty() && it.components[0].type != WidgetType.HEADER)
        } ?: return null

        // Object data takes priority over components when both are present.
        return if (widget.cluObjectData.isNotEmpty()) {
            widget.cluObjectData[0].cluId
        } else {
            // Without cluObjectData, the id comes from the first component that has a state.
            // If there is none, null means "not demo".
            widget.components.firstOrNull { it.state != null }?.state?.cluId
        }
    }

    private fun subscribeWithDemoFlag(wwc: List<WidgetContent>, demoOn: Boolean): Observable<StateUpdate> {
        Logger.debug("demo is on? == $demoOn")
        val pollingPeriod: Long
        if (demoOn) {
            // This sets demo mode on the repository as a side effect, but it is never cleared here
            // when demo is off.
            uiRepository.setDemoMode(true)
            pollingPeriod = 1 //For demo we poll every second
        } else {
            pollingPeriod = demoPeriod
        }

        // Attributes are grouped by Clu id, and each key gets its own polling loop below.
        val indicationsPerCluId: Map<Long, Set<CluAttribute>> = ReferenceIndex.buildFilteredIndex(wwc)
        return Observable.create { emitter ->
            subscribeDependencies(indicationsPerCluId, pollingPeriod, wwc, emitter)
        }
    }

    private fun subscribeDependencies(
        indicationsPerCluId: Map<Long, Set<CluAttribute>>,
        period: Long,
        wwc: List<WidgetContent>,
        emitter: ObservableEmitter<StateUpdate>
    ) {
        val composite = CompositeDisposable()
        // Cancelling the Observable disposes every per-Clu interval at once.
        emitter.setCancellable { composite.dispose() }

        // Shared by all loops, and each key is written only by its own Clu's loop. It carries the
        // session id from one registration response into the next request.
        val connectionStateByCluId = ConcurrentHashMap<Long, SessionId>()
        // For example, two Clu ids with the 40 s period give two loops, each registering at 0 s,
        // 40 s, 80 s and so on.
        indicationsPerCluId.forEach { entry ->
            composite.add(
                Observable
                    .interval(initialDelay, period, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .flatMap {
                        // Each tick makes a new registration, which times out if it gives no
                        // response within one period.
                        createSessionSubscription(entry, connectionStateByCluId, period)
                    }
                    .flatMapIterable { toIterable(it, entry, connectionStateByCluId) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        emitFlow(it, wwc, emitter)
                    }) {
                        logSubscriptionError(it)
                        // An error in any single Clu's loop ends the whole Observable, and the
                        // cancellable then disposes the other loops.
                        emitter.tryOnError(it)
                    }
            )
        }
    }

    /**
     * A fresh `CompletionTracker` is passed with every registration.
     */
    private fun createSessionSubscription(
        value: Map.Entry<Long, Set<CluAttribute>>,
        sessionsNumForSubscription: ConcurrentHashMap<Long, SessionId>,
        period: Long
    ): Observable<ConnectResponse> = createCompletionTracker().let { checker ->
        commsRepository.clientRegister(
            value.key,
            value.value.toMutableList(),
            sessionsNumForSubscription.computeIfAbsent(value.key) { SessionId.random() },
            checker
        ).timeout(period, TimeUnit.SECONDS)
    }

    private fun toIterable(
        pair: ConnectResponse,
        indicationsPerCluId: Map.Entry<Long, Set<CluAttribute>>,
        sessionsNumForSubscription: ConcurrentHashMap<Long, SessionId>
    ): Iterable<Pair<ComponentValue, Long>> {
        // The response's session id replaces the stored one, so the next tick continues this
        // session.
        sessionsNumForSubscription[indicationsPerCluId.key] = pair.sessionId
        return pair.attributes.map {
            // Each attribute is stamped with the time it is mapped, not the time of the request.
            Pair(it, timeProvider.getCurrentTimeMillis())
        }
    }

    private fun logSubscriptionError(t: Throwable) {
        Logger.logError(t, "STATE REPOSITORY subscription error ")
    }

    /**
     * Here `c1` is the time taken just before the fetch was started, and it is passed to the
     * mapper for every value.
     */
    private fun Observable<List<ComponentValue>>.emitValue(
        emitter: SingleEmitter<List<StateUpdate>>,
        c1: Long,
        widget: List<Component>
    ): Disposable =
        this.subscribe({ values ->
            val updates = values.map { result ->
                WidgetValueMapper.buildFromComponent(widget, result, uiRepository, c1)
            }
            // The Single is completed before the updates are pushed to the flow and the bus.
            emitter.onSuccess(updates)
            updates.forEach {
                stateSubject.value = it
                EventBus.post(RxEvent.StateUpdateEvent(it))
            }
        }, {
            emitError(emitter, it)
        })

    private fun emitWidgetUpdates(widget: List<Component>, emitter: SingleEmitter<List<StateUpdate>>) {
        // One fetch is started per Clu id in the index.
        val indices = ReferenceIndex.buildVariableIndex(widget)
        val composite = CompositeDisposable()
        emitter.setCancellable { composite.dispose() }

        indices.forEach { (cluId, references) ->
            val c1 = timeProvider.getCurrentTimeMillis()
            composite.add(
                commsRepository.fetchValues2(cluId, references.toMutableList())
                    .toObservable()
                    .emitValue(emitter, c1, widget)
            )
        }
    }

    /**
     * Same order as `emitValue`, but updates are built from the dashboard widgets, without the
     * repository.
     */
    private fun Observable<List<ComponentValue>>.emitWwcValues(
        emitter: SingleEmitter<List<StateUpdate>>,
        c1: Long,
        wwc: List<WidgetContent>
    ): Disposable =
        this.subscribe({ values ->
            val updates = values.map { result ->
                WidgetValueMapper.buildFromWidgets(wwc, result, c1)
            }
            emitter.onSuccess(updates)
            updates.forEach {
                stateSubject.value = it
                EventBus.post(RxEvent.StateUpdateEvent(it))
            }
        }, {
            emitWwcError(emitter, it)
        })

    private fun emitWwcResults(wwc: List<WidgetContent>, emitter: SingleEmitter<List<StateUpdate>>) {
        val indices = ReferenceIndex.buildIndex(wwc)
        val composite = CompositeDisposable()
        emitter.setCancellable { composite.dispose() }

        indices.forEach { (cluId, references) ->
            val c1 = timeProvider.getCurrentTimeMillis()
            composite.add(
                with(commsRepository) {
                    // Unlike `emitWidgetUpdates`, this fetch is subscribed on the IO scheduler.
                    fetchValues2(cluId, references.toMutableList())
                        .subscribeOn(Schedulers.io())
                }.toObservable().emitWwcValues(emitter, c1, wwc)
            )
        }
    }

    /**
     * Runs on the main thread, because `subscribeDependencies` observes on it before calling here.
     */
    private inline fun emitFlow(
        it: Pair<ComponentValue, Long>,
        wwc: List<WidgetContent>,
        emitter: ObservableEmitter<StateUpdate>
    ) {
        val update = WidgetValueMapper.buildFromWidgets(wwc, it.first, it.second)
        // Shared state is updated before the subscriber receives the value.
        emitStateUpdate(update)
        emitter.onNext(update)
    }

    private fun emitStateUpdate(value: StateUpdate) {
        stateSubject.value = value
        EventBus.post(RxEvent.StateUpdateEvent(value))
    }

    private fun emitError(emitter: SingleEmitter<List<StateUpdate>>, e1: Throwable) {
        // This only forwards the error, with no logging and no bus event.
        emitter.onError(e1)
    }

    private fun emitWwcError(emitter: SingleEmitter<List<StateUpdate>>, e1: Throwable) {
        emitter.onError(e1)
    }

    /**
     * Gives each registration its own listener instance.
     */
    private fun createCompletionTracker() = CompletionTracker()

    /**
     * Listener handed over with every client registration.
     */
    class CompletionTracker internal constructor() : AttributeListener {
        private var index = -1
    }

}

/**
 * Drops the local-only Clus when the connection goes through the cloud.
 */
private fun filterClus(clus: List<Clu>, connectionType: ConnectionType): List<Clu> {
    // For example, under CLOUD the list [LOCAL_ONLY, other] keeps only `other`. Under any other
    // storage mode, no Clu is removed.
    return clus.filterNot { connectionType == ConnectionType.CLOUD && it.connectionType == ConnectionMode.LOCAL_ONLY }
}
