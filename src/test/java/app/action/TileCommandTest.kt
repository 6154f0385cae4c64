/*
 * Saves one interface with a light, a scene, a roller shutter and a thermostat into an in-memory
 * Room database through UiSaver. The tests then drive UiActionHandler and check the text of each
 * command the loopback controller receives and, for set commands, the value the controller then
 * holds. Commands are read in the order they were sent, so assertions must follow the order of the
 * calls. The interface JSON carries the controller's port and the same key and IV the controller
 * was built with, so both ends must use these exact arrays.
 */
package app.action

import android.content.Context
import android.util.Base64
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.clu.CluClient
import app.connection.WidgetState
import app.connection.ScheduleMode
import app.connection.Toggle
import app.dalnora.CalendarUtils
import app.dalnora.PageState
import app.interfaces.loader.InterfaceJsonLoader
import app.melvivio.UiSaver
import app.melvivio.WidgetRecordWriter
import app.model.ClickState
import app.model.ServerType
import app.model.WidgetContent
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import app.statistics.SelectedObjectStore
import app.widget4.WidgetType
import app.widget4.WidgetType2
import com.velretec.mygrenton.model.db.AppDatabase
import converters.ProtocolConverters
import crypto.AesCipher
import injection.GeneratedComponentManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import standin.controller.ControllerStandIn
import ui2.ObjectRepository

/**
 * Tiles of an interface stored in Room send their commands through the old-protocol action handler
 * to a controller on loopback (the UDP stand-in), encrypted with the interface's key.
 */
@RunWith(AndroidJUnit4::class)
class TileCommandTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The key and IV go into the controller as they are and into the interface JSON as Base64
     * text, so the two ends share one cipher setup.
     */
    private val key = ByteArray(16) { it.toByte() }
    private val iv = ByteArray(16) { (15 - it).toByte() }
    /**
     * This is created before interfaceJson runs, because the JSON needs its port.
     */
    private val controller = ControllerStandIn(key, iv)
    /**
     * Main-thread queries are allowed because the tests call the repository with blocking gets on
     * the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val prefs = PreferenceStore(context, AesCipher())
    private val repository = ObjectRepository(prefs, db)
    /**
     * The handler shares the repository and preferences holding the saved interface, so it can
     * find the tiles and their encryption settings.
     */
    private val handler = UiActionHandler(repository, CluClient(context, repository, prefs, AesCipher(), CalendarUtils(context)))
    /**
     * Set in storeInterface before each test.
     */
    private lateinit var tiles: List<WidgetContent>

    @Before
    fun storeInterface() = runBlocking {
        val converters = ProtocolConverters()
        // UiSaver writes into the same database and preferences that the repository reads.
        val saver = UiSaver(
            db, prefs, converters, SelectedObjectStore(prefs, db.selectedObjectDao),
            WidgetRecordWriter(converters, db.interfaceDao), CalendarUtils(context), ResourcesRepository(context), PageState
        )
        // saveUi returns the stored interface's id, which is then used both to set the active page
        // and to list the tiles.
        val id = saver.saveUi(InterfaceJsonLoader().parseInterface(interfaceJson()), ServerType.OBJECT_MANAGER)
        saver.updateActivePage(id)
        // This holds one WidgetContent for each widget on the JSON page.
        tiles = repository.listObjectIds(id)
    }

    @After
    fun close() {
        // The controller is closed before the database, which releases its port for the next test.
        controller.close()
        db.close()
    }

    /**
     * single fails when no tile, or more than one tile, has the type; the JSON holds exactly one
     * tile of each type used.
     */
    private fun tile(type: WidgetType2) = tiles.single { it.widget.type == type }

    /**
     * Returns null after five seconds without a command, so a missing command fails the assertion
     * instead of blocking the test.
     */
    private fun received() = controller.received.poll(5, TimeUnit.SECONDS)

    @Test
    fun tapsOfOnOffSceneAndRollerShutterReachTheController() = runBlocking {
        // The light is off, so its tap sends the component's ON action.
        val light = tile(WidgetType2.ON_OFF).components.single()
        // The light's ON event carries an ATTRIBUTE action with index 0 and value 1, which gives
        // set(0, 1).
        handler.sendAction2(repository.findObjectEvents(light.id, ClickState.ON).blockingGet()!!)
        assertEquals("LIG02:set(0, 1)", received())
        // The controller records a set under the matching get command, so after set(0, 1) a read
        // of get(0) returns 1.
        assertEquals("1", controller.values["LIG02:get(0)"])

        // A SCRIPT call without an index is sent as a bare call with empty parentheses.
        handler.handleThermostatClick(tile(WidgetType2.SCENE).components.single().id).blockingAwait()
        assertEquals("SCENE2()", received())

        // A METHOD call with index 1 is sent as execute(1).
        handler.handleThermostatClick(tile(WidgetType2.ROLLER_SHUTTER).components.single().id).blockingAwait()
        assertEquals("ROLL001:execute(1)", received())
    }

    @Test
    fun tapOfAnOfflineLightSendsItsOnAction() = runBlocking {
        // The app's own controller, from the application's component (its constructor needs the whole graph).
        val component = (context as GeneratedComponentManager).getGeneratedComponent()
        // Reads the component's lazily created WidgetActionController through reflection;
        // isAccessible has to be set before get because the field is not public.
        val controller = component.javaClass.getDeclaredField("widgetActionController\$delegate")
            .apply { isAccessible = true }.get(component).let { (it as Lazy<*>).value as WidgetActionController }
        val actions = repository.observeObjectById(tile(WidgetType2.ON_OFF).components.single().id).blockingGet()!!

        // For an Offline indication the selected action is the ON action, so the command is the
        // same as for an off light.
        handler.sendAction2(controller.selectActionForIndication(actions, WidgetState.OnOff.Offline()))
        assertEquals("LIG02:set(0, 1)", received())
    }

    @Test
    fun thermostatSetPointStateAndModeReachTheController() {
        val thermostat = tile(WidgetType2.THERMOSTAT).components
        // Picks the single thermostat part of the given type; single fails on a missing or
        // duplicated type.
        fun component(type: WidgetType) = thermostat.single { it.type == type }.id

        // The target temperature part reads its state at index 12 but sends its action at index 3,
        // so the command and the stored read both use 3.
        handler.handleTargetTempUpdate2(component(WidgetType.THERMOSTAT_TARGET_TEMP), 21.5f)
        assertEquals("THE04:set(3, 21.5)", received())
        assertEquals("21.5", controller.values["THE04:get(3)"])

        // A thermostat that is off in manual mode is switched on and kept in manual mode.
        handler.handleThermostatStateAndMode(
            component(WidgetType.THERMOSTAT_STATE), component(WidgetType.THERMOSTAT_MODE), Toggle.Off(), ScheduleMode.Manual
        ).blockingAwait()
        // The state command comes first and sends 1.0, because the value is written as a float.
        assertEquals("THE04:set(6, 1.0)", received())
        // The mode command follows the state command; its value is the Manual code written as a
        // float, so a code n is read as n.0.
        assertEquals("THE04:set(8, ${ScheduleMode.Manual.code.toFloat()})", received())
    }

    private fun interfaceJson(): String {
        // NO_WRAP keeps the Base64 text on one line, which the JSON string value needs.
        fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
        fun state(name: String, index: String) = """{"cluId": "CLU1", "objectName": "$name", "index": "$index"}"""
        // The index and value fields are left out when null, as for the scene's script call, which
        // has neither.
        fun action(event: String, callType: String, name: String, index: String?, value: String? = null) =
            """{"cluId": "CLU1", "callType": "$callType", "event": "$event", "objectName": "$name"""" +
                (index?.let { """, "index": "$it"""" } ?: "") + (value?.let { """, "value": "$it"""" } ?: "") + "}"
        // A null actionIndex gives an empty actions array, which is the case for the current
        // temperature and operational state parts.
        fun thermostatPart(type: String, index: String, actionIndex: String?) =
            """{"type": "$type", "rowId": 0, "state": ${state("THE04", index)}, "actions": [""" +
                (actionIndex?.let { action("CLICK", "ATTRIBUTE", "THE04", it) } ?: "") + "]}"
        return """
        {"id": "home", "version": 1, "name": "Home", "icon": "home_1", "theme": "velretec",
         "encryption": {"key": "${b64(key)}", "iv": "${b64(iv)}"},
         "clus": [{"id": "CLU1", "serialNumber": "CLU1", "name": "Controller", "ip": "127.0.0.1",
                   "port": ${controller.port}, "connectionType": "LOCAL_ONLY"}],
         "pages": [{"name": "Home", "icon": "home_1", "widgets": [
           {"type": "ON_OFF", "label": "Light", "icon": "lighting_1", "components": [
             {"type": "BUTTON_BISTABLE", "rowId": 0, "label": "Light", "image": "lighting_1", "state": ${state("LIG02", "0")},
              "actions": [${action("ON", "ATTRIBUTE", "LIG02", "0", "1")}, ${action("OFF", "ATTRIBUTE", "LIG02", "0", "0")}]}]},
           {"type": "SCENE", "label": "Leaving", "icon": "home_1", "background": {"name": "home_1", "color": "blue"}, "components": [
             {"type": "BUTTON_MONOSTABLE", "rowId": 0, "label": "Leaving", "image": "home_1",
              "actions": [${action("CLICK", "SCRIPT", "SCENE2", null)}]}]},
           {"type": "ROLLER_SHUTTER", "label": "Blinds", "icon": "blinds_1", "components": [
             {"type": "BUTTON_BISTABLE", "rowId": 0, "label": "Blinds", "image": "blinds_1", "state": ${state("ROLL001", "0")},
              "indication": "UP_DOWN", "actions": [${action("CLICK", "METHOD", "ROLL001", "1")}]}]},
           {"type": "THERMOSTAT", "label": "Heating", "icon": "heating_1", "components": [
             ${thermostatPart("THERMOSTAT_STATE", "6", "6")}, ${thermostatPart("THERMOSTAT_MODE", "8", "8")},
             ${thermostatPart("THERMOSTAT_CURRENT_TEMP", "14", null)}, ${thermostatPart("THERMOSTAT_TARGET_TEMP", "12", "3")},
             ${thermostatPart("THERMOSTAT_OPERATIONAL_STATE", "13", null)}]}
         ]}]}
        """
    }
}
