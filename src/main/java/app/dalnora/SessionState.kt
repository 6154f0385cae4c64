/*
 * Holds the current session's data for the whole process: a connection flag, a page, widget lists,
 * zones, a home interface and a set of selected ids. Each value sits in its own atomic reference,
 * so a single read or write is atomic across threads. Every value has a property and a matching
 * set function that write the same reference, and reset returns all values to their starting
 * state. Three shared flows carry bare Unit signals.
 */
package app.dalnora

import app.model.Page
import app.model.UserInterface
import app.model.WidgetContent
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableSharedFlow

object SessionState {
    /**
     * Nothing is replayed to late collectors; the extra slot lets one signal wait for a slow
     * collector without suspending the emitter.
     */
    val eventChannel = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val commandChannel = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val resultChannel = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private val connected = AtomicBoolean(false)
    private val sessionRef = AtomicReference<Page?>(null)
    private val devicesRef = AtomicReference<List<WidgetContent>?>(null)
    private val usersRef = AtomicReference<List<WidgetContent>?>(null)
    private val notificationsRef = AtomicReference<List<WidgetContent>?>(null)
    private val camerasRef = AtomicReference<List<WidgetContent>?>(null)
    private val thermostatsRef = AtomicReference<List<WidgetContent>?>(null)
    private val zonesRef = AtomicReference<List<Page>?>(null)
    private val homeRef = AtomicReference<UserInterface?>(null)
    /**
     * Unlike the other references, this one starts as an empty set rather than null, and reset
     * restores that.
     */
    private val selectedIdsRef = AtomicReference<Set<Long>>(emptySet())

    var isConnected: Boolean get() = connected.get()
        /**
         * JvmName is needed because the default setter name setConnected would clash with the
         * function of the same signature below; the same holds for each property here.
         */
        @JvmName("assignConnected") set(value) = connected.set(value)
    var selectedIds: Set<Long> get() = selectedIdsRef.get()
        @JvmName("assignSelectedIds") set(value) = selectedIdsRef.set(value)
    var session: Page? get() = sessionRef.get()
        @JvmName("assignSession") set(value) = sessionRef.set(value)
    var devices: List<WidgetContent>? get() = devicesRef.get()
        @JvmName("assignDevices") set(value) = devicesRef.set(value)
    var users: List<WidgetContent>? get() = usersRef.get()
        @JvmName("assignUsers") set(value) = usersRef.set(value)
    var notifications: List<WidgetContent>? get() = notificationsRef.get()
        @JvmName("assignNotifications") set(value) = notificationsRef.set(value)
    var cameras: List<WidgetContent>? get() = camerasRef.get()
        @JvmName("assignCameras") set(value) = camerasRef.set(value)
    var thermostats: List<WidgetContent>? get() = thermostatsRef.get()
        @JvmName("assignThermostats") set(value) = thermostatsRef.set(value)
    var zones: List<Page>? get() = zonesRef.get()
        @JvmName("assignZones") set(value) = zonesRef.set(value)
    var home: UserInterface? get() = homeRef.get()
        @JvmName("assignHome") set(value) = homeRef.set(value)

    fun setConnected(value: Boolean) = connected.set(value)
    fun setSession(value: Page?) = sessionRef.set(value)
    fun setDevices(list: List<WidgetContent>?) = devicesRef.set(list)
    fun setUsers(list: List<WidgetContent>?) = usersRef.set(list)
    fun setNotifications(list: List<WidgetContent>?) = notificationsRef.set(list)
    fun setCameras(list: List<WidgetContent>?) = camerasRef.set(list)
    fun setThermostats(list: List<WidgetContent>?) = thermostatsRef.set(list)
    fun setZones(list: List<Page>?) = zonesRef.set(list)
    fun setHome(value: UserInterface?) = homeRef.set(value)
    fun setSelectedIds(value: Set<Long>) = selectedIdsRef.set(value)


    fun removeId(id: Long) {
        // updateAndGet retries under contention, so concurrent removals are not lost; removing an
        // id that is absent leaves an equal set.
        selectedIdsRef.updateAndGet { it - id }
    }

    /**
     * Fields are cleared one by one, so a reader during reset may see some values cleared and
     * others not yet.
     */
    fun reset() {
        setConnected(false)
        setSession(null)
        setDevices(null)
        setUsers(null)
        setNotifications(null)
        setCameras(null)
        setThermostats(null)
        setZones(null)
        setHome(null)
        setSelectedIds(emptySet())
    }
}
