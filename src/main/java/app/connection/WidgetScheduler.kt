/*
 * Fetches live values for a list of widgets and streams them as StateUpdate events.
 * subscribeWidget first groups every referenced CluAttribute into sets keyed by cluId, then runs
 * one fetchValues2 call per key. Each returned ComponentValue becomes one StateUpdate listing the
 * widgets it matches. The stream completes after every fetch has completed and fails on the first
 * fetch error; disposing it disposes all pending fetches through one CompositeDisposable.
 */
package app.connection

import app.clu.CluClient
import app.core.mapRows
import app.dalnora.CalendarUtils
import app.model.CluObjectData
import app.model.ComponentState
import app.model.ReferenceType
import app.model.WidgetContent
import app.model.applyValueIfMatches
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.atomic.AtomicInteger
import widget.FiveButtonWidget
import widget.SingleButtonWidget
import model.CluAttribute
import model.ComponentValue

class WidgetScheduler(
    private val commsRepository: CluClient,
    private val timeProvider: CalendarUtils
) {
    /**
     * Every component with a state gets applyValueIfMatches, so the call runs even after an
     * earlier match because it sits left of the ||.
     */
    fun WidgetContent.matchesTrigger(value: ComponentValue): Boolean {
        // The widget matches if any component with a state matches
        var matches = false
        components
            .filter { it.state != null }
            .forEach { matches = it.applyValueIfMatches(value) || matches }
        // When cluObjectData exists, only its first entry decides the result and the component
        // result is discarded; VARIABLE entries compare only the index.
        val entry = cluObjectData.firstOrNull() ?: return matches
        return when (entry.callType) {
            ReferenceType.VARIABLE -> value.attribute.index == entry.index
            else -> value.attribute.objectName == entry.objectName && value.attribute.index == entry.index
        }
    }

    private fun buildWidgetRequest(list: List<WidgetContent>, value: ComponentValue, time: Long): StateUpdate {
        val widgets = list.filter { it.matchesTrigger(value) }
        // Strips one quote from each end, so "\"08:30\"" becomes "08:30"; an unquoted value passes
        // through unchanged.
        val timeString = value.value.removePrefix("\"").removeSuffix("\"")
        return StateUpdate(widgets, timeString, value.attribute.index, time)
    }

    /**
     * Observable.create runs subscribeWidget once per subscriber, so each subscription starts its
     * own fetches.
     */
    fun schedule(widget: List<WidgetContent>): Observable<StateUpdate> {
        return Observable.create { emitter ->
            subscribeWidget(widget, emitter)
        }
    }

    private fun emitError(emitter: ObservableEmitter<StateUpdate>, e: Throwable) {
        // An onError from a create emitter disposes it, which runs the cancellable and disposes
        // every other fetch still in the bag.
        emitter.onError(e)
    }

    private fun emitComplete(emitter: ObservableEmitter<StateUpdate>) {
        emitter.onComplete()
    }

    private fun emitSchedule(
        emitter: ObservableEmitter<StateUpdate>,
        widget: List<WidgetContent>,
        time: Long,
        value: ComponentValue
    ) {
        emitter.onNext(buildWidgetRequest(widget, value, time))
    }

    private fun subscribeWidget(widget: List<WidgetContent>, emitter: ObservableEmitter<StateUpdate>) {
        val map = groupByTime(widget)
        val bag = CompositeDisposable()
        emitter.setCancellable { bag.dispose() }
        // Counts keys with a fetch still running; with three keys, the third completion brings it
        // to 0 and completes the stream.
        val remaining = AtomicInteger(map.size)
        map.forEach { (time, idSet) ->
            val now = timeProvider.getCurrentTimeMillis()
            // Each update carries the time read just before its fetch started, not the arrival
            // time, and flatMapIterable emits the fetched values one by one.
            bag.add(
                commsRepository.fetchValues2(time, idSet.toList())
                    .toObservable()
                    .flatMapIterable { it }
                    .subscribe(
                        { emitSchedule(emitter, widget, now, it) },
                        { emitError(emitter, it) },
                        { if (remaining.decrementAndGet() == 0) emitComplete(emitter) }
                    )
            )
        }
    }

    /**
     * Every state and cluObjectData entry needs a non-null cluId, or the !! throws; duplicate
     * attributes collapse because the groups are sets.
     */
    private fun groupByTime(list: List<WidgetContent>): MutableMap<Long, MutableSet<CluAttribute>> {
        val rows = list.mapRows()
        return rows
            .fold(mutableMapOf<Long, MutableSet<CluAttribute>>()) { acc, widget ->
                widget
                    .components
                    .mapNotNull { it.state }.forEach { ref ->
                        val key = ref.cluId!!
                        key
                            .let(acc::get)
                            .orEmpty()
                            .plus(ref.toReferenceKey())
                            .let { acc[key] = it.toMutableSet() }
                    }
                acc
            }.apply {
                // Only FiveButtonWidget and SingleButtonWidget rows with object data add entries;
                // other rows are skipped by the when.
                rows
                    .filter { it.cluObjectData.isNotEmpty() }
                    .forEach { widget ->
                        when (widget) {
                            is FiveButtonWidget -> collectTimeEntries(widget)
                            is SingleButtonWidget -> collectTimeEntry(widget)
                        }
                    }
            }
    }

    /**
     * Adds the third, fourth and fifth entries, skipping nulls, then the first, each under its own
     * cluId.
     */
    private fun MutableMap<Long, MutableSet<CluAttribute>>.collectTimeEntries(widget: FiveButtonWidget) {
        var key = widget.first?.cluId!!
        var current = this[key].orEmpty().toMutableSet()
        listOf(widget.third, widget.fourth, widget.fifth).forEach {
            if (it == null) return@forEach
            key = it.cluId!!
            current = this[key].orEmpty().toMutableSet()
            current.add(it.toEntryKey())
            put(key, current)
        }
        // The first entry is added to the set of its own cluId
        key = widget.first?.cluId!!
        current = this[key].orEmpty().toMutableSet()
        current.add(widget.first!!.toEntryKey())
        put(key, current)
    }

    private fun MutableMap<Long, MutableSet<CluAttribute>>.collectTimeEntry(widget: SingleButtonWidget) {
        val key = widget.button!!.cluId!!
        this[key]
            .orEmpty()
            .plus(widget.button!!.toEntryKey())
            .let { put(key, it.toMutableSet()) }
        widget.button
            ?.let {
                this[it.cluId!!]
                    .orEmpty()
                    .plus(it.toEntryKey())
                    .let { minute -> put(it.cluId!!, minute.toMutableSet()) }
            }
    }

    /**
     * VARIABLE references drop objectName so they key on the index alone, matching the index-only
     * comparison in matchesTrigger.
     */
    private fun CluObjectData.toEntryKey(): CluAttribute {
        return when {
            callType == ReferenceType.VARIABLE -> CluAttribute(objectName = null, index = this.index)
            else -> CluAttribute(objectName = this.objectName, index = this.index)
        }
    }

    private fun ComponentState.toReferenceKey(): CluAttribute {
        return when {
            callType == ReferenceType.VARIABLE -> CluAttribute(objectName = null, index = this.index)
            else -> CluAttribute(objectName = this.objectName, index = this.index)
        }
    }
}
