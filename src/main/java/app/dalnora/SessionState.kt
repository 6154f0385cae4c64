package app.dalnora

import app.model.Page
import app.model.UserInterface
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableSharedFlow

object SessionState {
    /**
     * No replay: late subscribers miss earlier values. One extra slot lets one value be taken
     * while a subscriber is busy.
     */
    val eventChannel = MutableSharedFlow<MvxEvent?>(extraBufferCapacity = 1)
    val commandChannel = MutableSharedFlow<Command?>(extraBufferCapacity = 1)
    val resultChannel = MutableSharedFlow<CommandResult?>(extraBufferCapacity = 1)

    private val connected = AtomicBoolean(false)
    private val sessionRef = AtomicReference<Page?>(null)
    private val devicesRef = AtomicReference<List<Device>?>(null)
    private val usersRef = AtomicReference<List<User>?>(null)
    private val notificationsRef = AtomicReference<List<MvxEvent.Notification>?>(null)
    private val camerasRef = AtomicReference<List<MvxEvent.Camera>?>(null)
    private val thermostatsRef = AtomicReference<List<Device.Thermostat>?>(null)
    private val zonesRef = AtomicReference<List<Zone>?>(null)
    private val homeRef = AtomicReference<UserInterface?>(null)
    /**
     * Never null: starts empty and reset restores empty, so callers need no null check.
     */
    private val selectedIdsRef = AtomicReference<Set<Long>>(emptySet())

    val isConnected get() = connected.get()
    val selectedIds: Set<Long> get() = selectedIdsRef.get()
    val session: Page? get() = sessionRef.get()
    val devices: List<Device>? get() = devicesRef.get()
    val users: List<User>? get() = usersRef.get()
    val notifications: List<MvxEvent.Notification>? get() = notificationsRef.get()
    val cameras: List<MvxEvent.Camera>? get() = camerasRef.get()
    val thermostats: List<Device.Thermostat>? get() = thermostatsRef.get()
    val zones: List<Zone>? get() = zonesRef.get()
    val home: UserInterface? get() = homeRef.get()

    fun setConnected(value: Boolean) = connected.set(value)
    fun setSession(value: Page?) = sessionRef.set(value)
    fun setDevices(list: List<Device>?) = devicesRef.set(list)
    fun setUsers(list: List<User>?) = usersRef.set(list)
    fun setNotifications(list: List<MvxEvent.Notification>?) = notificationsRef.set(list)
    fun setCameras(list: List<MvxEvent.Camera>?) = camerasRef.set(list)
    fun setThermostats(list: List<Device.Thermostat>?) = thermostatsRef.set(list)
    fun setZones(list: List<Zone>?) = zonesRef.set(list)
    fun setHome(value: UserInterface?) = homeRef.set(value)
    fun setSelectedIds(value: Set<Long>) = selectedIdsRef.set(value)


    /**
     * updateAndGet retries on contention, so concurrent removals are not lost; an absent id leaves
     * the set unchanged.
     */
    fun removeId(id: Long) {
        selectedIdsRef.updateAndGet { it - id }
    }

    /**
     * Not atomic as a whole: a concurrent reader may see some fields cleared and others not yet.
     * The three channels are left untouched.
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
