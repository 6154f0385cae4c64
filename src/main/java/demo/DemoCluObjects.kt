/*
 * Holds one in-memory state handler per object type and routes both writes and reads to them.
 * Writes arrive through dispatch, which picks the handler from the parsed type or runs a named
 * scene that sets several handlers at once. Reads arrive through convertAttributes, which picks
 * the handler from the attribute's objectName and pairs each attribute with its value. All state
 * lives in these handler fields, so values written by dispatch are what later convertAttributes
 * calls return. create keeps one shared instance so every caller sees the same state.
 */
package demo

import time.TimeProvider
import cron.AcControlObjects
import cron.AudioRemoteObjects
import cron.DimmerObjects
import cron.EventSchedulerObjects
import cron.LedObjects
import cron.LedValues
import cron.RollerObjects
import cron.ScheduleObjects
import cron.SimpleStore
import cron.StateStore
import cron.ThermostatDevice
import cron.ThermostatObjects
import clu.CluObjectType
import model.CluAttribute
import model.ComponentValue

class DemoCluObjects(private val timeProvider: TimeProvider) {

    private val ledHandler = LedObjects()
    private val dimmHandler = DimmerObjects()
    private val eventHandler = EventSchedulerObjects()
    /**
     * Only the thermostat and schedule handlers receive the time provider.
     */
    private val thermostatHandler = ThermostatObjects(timeProvider)
    private val scheduleHandler = ScheduleObjects(timeProvider)
    private val audioRemHandler = AudioRemoteObjects()
    private val acContHandler = AcControlObjects()
    private val cluHandler = StateStore()
    private val rollerHandler = RollerObjects()

    /**
     * Each map function pairs the attribute with the value its handler reports, so a
     * ComponentValue always carries the attribute it was read for.
     */
    private fun mapAcCont (attribute: CluAttribute) = ComponentValue(attribute, acContHandler.readAttribute(attribute))
    private fun mapAudioRem (attribute: CluAttribute) = ComponentValue(attribute, audioRemHandler.readAttribute(attribute))
    /**
     * Falls back to the attribute's index when objectName is null, so unnamed attributes are still
     * looked up in the generic store.
     */
    private fun mapClu (attribute: CluAttribute) = ComponentValue(
        attribute,
        cluHandler.getValueFor(attribute.objectName ?: attribute.index)
    )

    private fun mapDimm (attribute: CluAttribute) = ComponentValue(
        attribute,
        dimmHandler.getDimmerValue(attribute)
    )

    private fun mapEvent (attribute: CluAttribute) = ComponentValue(
        attribute,
        eventHandler.resolveAttribute(attribute)
    )

    private fun mapLed (attribute: CluAttribute) = ComponentValue(
        attribute,
        ledHandler.resolveAttribute(attribute)
    )

    private fun mapRoller (attribute: CluAttribute) = ComponentValue(
        attribute,
        rollerHandler.resolveAttribute(attribute)
    )

    private fun mapSchedule (attribute: CluAttribute) = ComponentValue(
        attribute,
        scheduleHandler.readAttribute(attribute)
    )

    private fun mapThermostat (attribute: CluAttribute) = ComponentValue(
        attribute,
        thermostatHandler.readAttribute(attribute)
    )

    // Applies a predefined demo scene; a second data entry containing "PL" selects the Polish labels.
    private fun runScene(name: String?, data: List<String>) {
        // A name that matches no branch, including null, changes nothing, because the when has no
        // else branch.
        when(name) {
            "SCENE2" -> {
                rollerHandler.addEntry("ROLL001", listOf("1"))
                rollerHandler.addEntry("ROLL004", listOf("1"))
                dimmHandler.setDimmerValues("DIM02", listOf("0", "0.2"))
                applyCluData(listOf("LIG02", "0"), null)
                applyCluData(listOf("LIG03","0"), null)
                ledHandler.addEntry("LED01", listOf("0", "0"))
            }
            "SCENE3" -> {
                rollerHandler.addEntry("ROLL002", listOf("1"))
                // THE04 is written twice, each call with a two-entry list, the same shape the
                // parser builds for thermostat requests.
                thermostatHandler.storeAttribute("THE04", listOf("8", "0"))
                thermostatHandler.storeAttribute("THE04", listOf("3", "18.3"))
                applyCluData(listOf("LIG04","0"), null)
                applyCluData(listOf("LIG05","0"), null)
                applyCluData(listOf("LIG06","0"), null)
            }
            "SCENE4" -> {
                dimmHandler.setDimmerValues("DIM05", listOf("0", "0.6"))
            }
            "SCENE5" -> {
                // Resets every stored dimmer, LED and thermostat. Each stored value is cast to its
                // concrete type, so a value of any other type would throw ClassCastException.
                dimmHandler.getValues().forEach {
                    (it.value as SimpleStore).submitValues(listOf("0", "0"))
                }
                ledHandler.getValues().forEach {
                    (it.value as LedValues).submitValues(listOf("0", "0"))
                }
                thermostatHandler.getValues().forEach {
                    (it.value as ThermostatDevice).submitValues(listOf("3", "19"))
                    (it.value as ThermostatDevice).submitValues(listOf("8", "0"))
                }
                rollerHandler.turnOn()
                cluHandler.turnOffLights()
                applyCluData(listOf("ON_OFF2PL", "Otwarte"), null)
            }
            "SCENE1a" -> {

                // data[1] is the second comma-separated field of the request. When it is missing,
                // getOrNull yields null and the English label is used.
                if (data.getOrNull(1)?.contains("PL") == true) {
                    applyCluData(listOf("ON_OFF4PL", "Otwarte"), null)
                }
                else {
                    applyCluData(listOf("ON_OFF4", "Open"), null)
                }
                rollerHandler.turnOff()
            }
            "SCENE1b" -> {

                if (data.getOrNull(1)?.contains("PL") == true) {
                    applyCluData(listOf("ON_OFF4PL", "Zamknięte"), null)
                }
                else {
                    applyCluData(listOf("ON_OFF4", "Close"), null)
                }

                rollerHandler.turnOn()
            }
            "SCENE6a" -> {
                if (data.getOrNull(1)?.contains("PL") == true) {
                    applyCluData(listOf("ON_OFF2PL", "Otwarte"), null)
                }
                else {
                    applyCluData(listOf("ON_OFF2", "Open"), null)
                }
            }
            "SCENE6b" -> {
                if (data.getOrNull(1)?.contains("PL") == true) {
                    applyCluData(listOf("ON_OFF2PL", "Zamknięte"), null)
                }
                else {
                    applyCluData(listOf("ON_OFF2", "Close"), null)
                }
            }
            "SCENE7a" -> {
                if (data.getOrNull(1)?.contains("PL") == true) {
                    applyCluData(listOf("ON_OFF1PL", "Otwarte"), null)
                }
                else {
                    applyCluData(listOf("ON_OFF1", "Open"), null)
                }
            }
            "SCENE7b" -> {
                if (data.getOrNull(1)?.contains("PL") == true) {
                    applyCluData(listOf("ON_OFF1PL", "Zamknięte"), null)
                }
                else {
                    applyCluData(listOf("ON_OFF1", "Close"), null)
                }
            }
            "" -> {}
        }
    }

    private fun applyCluData(data: List<String>, cluKey: String?) {
        // Empty data is ignored. The parser never yields an empty list, because split on an empty
        // string returns one empty entry.
        if (data.isEmpty()) return

        // A null cluKey, as from SET_VAR requests and every scene, is passed through to the store
        // unchanged.
        cluHandler.storeValue(data, cluKey)
    }


    fun convertAttributes(attributes: List<CluAttribute>): List<ComponentValue> {
        val result = mutableListOf<ComponentValue>()
        // map is used only for its side effects; the result keeps input order, with exactly one
        // value per attribute.
        attributes.map {
            when {
                // The null check must come first, because the later branches force objectName with
                // !!. Among the rest, the first matching rgx wins, so their order sets precedence,
                // and names matching none go to the generic store.
                it.objectName == null -> result.add(mapClu(it))
                it.objectName!!.contains(CluObjectType.LED.rgx) -> result.add(mapLed(it))
                it.objectName!!.contains(CluObjectType.DIMM.rgx) -> result.add(mapDimm(it))
                it.objectName!!.contains(CluObjectType.EVENT.rgx) -> result.add(mapEvent(it))
                it.objectName!!.contains(CluObjectType.ROLLER.rgx) -> result.add(mapRoller(it))
                it.objectName!!.contains(CluObjectType.THERMOSTATE.rgx) -> result.add(mapThermostat(it))
                it.objectName!!.contains(CluObjectType.SCHEDULE.rgx) -> result.add(mapSchedule(it))
                it.objectName!!.contains(CluObjectType.AUDIO_REM.rgx) -> result.add(mapAudioRem(it))
                it.objectName!!.contains(CluObjectType.AC_CONT.rgx) -> result.add(mapAcCont(it))
                else -> result.add(mapClu(it))
            }
        }
        return result
    }

    fun dispatch(type: CluObjectType, cluKey: String?, data: List<String>) {
        when(type) {
            // Keyed handlers need a key: when cluKey is null, these branches do nothing and the
            // data is dropped.
            CluObjectType.AC_CONT -> cluKey?.let { acContHandler.storeAttribute(it, data) }
            CluObjectType.DIMM -> cluKey?.let { dimmHandler.setDimmerValues(it, data) }
            CluObjectType.EVENT -> cluKey?.let { eventHandler.addEntry(it, data) }
            CluObjectType.LED -> cluKey?.let { ledHandler.addEntry(it, data) }
            CluObjectType.ROLLER -> cluKey?.let { rollerHandler.addEntry(it, data) }
            CluObjectType.SET_VAR -> applyCluData(data, cluKey)
            // For scenes the key is the scene name, for example "SCENE1a", and data carries the
            // optional language hint.
            CluObjectType.SCENE_PARSER -> runScene(cluKey, data)
            CluObjectType.SCHEDULE -> cluKey?.let { scheduleHandler.storeAttribute(it, data) }
            CluObjectType.THERMOSTATE -> cluKey?.let { thermostatHandler.storeAttribute(it, data) }
            else -> applyCluData(data, cluKey)
        }
    }

    companion object {
        /**
         * Single shared instance, created lazily by create.
         */
        private var instance: DemoCluObjects? = null

        fun create(timeProvider: TimeProvider): DemoCluObjects {

            // Only the first call's timeProvider is used; later calls return the existing instance
            // and ignore their argument.
            if (instance == null) instance = DemoCluObjects(timeProvider)

            return instance!!
        }
    }
}
