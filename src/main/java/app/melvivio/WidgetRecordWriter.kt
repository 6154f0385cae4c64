/*
 * Writes a parsed widget definition into the local database as CluObjectData, CluObjectValue,
 * WidgetAction, Component and Action rows, all passed to userInterfaceDao. saveWidget picks a
 * writer by the widget type's name. Each writer casts the widget to its own DTO class, resolves
 * CLU links by matching each DTO cluId against Clu.externalId in the supplied list, and writes one
 * row per field. Several writers turn a missing action or value into an EMPTY row instead of
 * skipping it, so those writers emit a row for every position. Some writers pass a link through
 * chained saveAction calls, so the order of those calls decides which CLU each EMPTY row points
 * to.
 */
package app.melvivio

import app.core.toFloat
import app.db.dao.AppDatabase2
import app.model.Action
import app.model.CluObjectData
import app.model.CluObjectValue
import app.model.ClickState
import app.model.Clu
import app.model.Component
import app.model.ComponentState
import app.model.ParamKind
import app.model.Range
import app.model.ReferenceType
import app.model.WidgetAction
import app.widget4.WidgetModel
import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcParamType
import com.velretec.mygrenton.remoteinterfaceapi.dto.ActionDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ComponentDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.ValueDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetAudioRemoteControlDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetContactSensorDoubleDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetContactSensorDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetCoolMasterDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetDimmerV2Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetEventSchedulerDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetGenericDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetIntercomDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetMultiSensorDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetRollerShutter3Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetTextDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetThermostatV2Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetTvRemoteControlDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetUniversalSliderDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetValue2Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.WidgetValueDoubleDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectDimmerV2Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectRollerShutterV3Dto
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluObjectUniSliderDto
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.CluThermostatV2Dto
import converters.ProtocolConverters

/**
 * Has no state besides its two collaborators. converter maps DTO enum names onto model enums, and
 * userInterfaceDao receives every row. Each write goes straight to the DAO, one call per row, in
 * the order the writers below issue them.
 */
class WidgetRecordWriter(
    private val converter: ProtocolConverters,
    private val userInterfaceDao: AppDatabase2
) {

    /**
     * Entry point. It routes on widget.type.name by string comparison, so any name not listed
     * falls to saveComponents. Each branch casts the widget to its own DTO class, so the runtime
     * class must match the type name or the cast throws ClassCastException. widgetId is copied
     * into every row written. Every cluId is resolved against clus, and an empty list makes every
     * lookup return null.
     */
    fun saveWidget(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {

        // SCHEDULER and the else branch both cast to WidgetGenericDto. SCHEDULER reads the named
        // fields through saveGeneric, while the else branch reads only the components list.
        // INTERCOM is the only branch that is not given clus, and every row it writes has a null
        // cluId.
        when (widget.type.name) {

            "ROLLER_SHUTTER_V3" -> saveRollerShutter(widget, widgetId,clus)

            "TV_REMOTE_CONTROL" -> saveTvRemoteControl(widget, widgetId,clus)

            "COOL_MASTER" -> savecoolMaster(widget, widgetId,clus)

            "MULTISENSOR" -> saveMultiSensor(widget, widgetId,clus)

            "DIMMER_V2" -> saveDimmer(widget, widgetId,clus)

            "THERMOSTAT_V2" -> saveThermostat(widget, widgetId,clus)

            "EVENT_SCHEDULER" -> saveEventScheduler(widget, widgetId,clus)

            "AUDIO_REMOTE_CONTROL" -> saveAudioRemoteControl(widget, widgetId,clus)

            "CONTACT_SENSOR" -> saveContactSensor(widget, widgetId,clus)

            "CONTACT_SENSOR_DOUBLE" ->
                saveContactSensorDouble(widget, widgetId,clus)

            "SLIDER" ->
                saveUniversalSlider(widget, widgetId,clus)

            "TEXT" ->
                saveText(widget, widgetId,clus)

            "INTERCOM" ->
                saveIntercom(widget, widgetId)

            "VALUE_DOUBLE" ->
                saveValueDouble(widget, widgetId,clus)

            "VALUE_V2" ->
                saveValue2(widget, widgetId,clus)

            "SCHEDULER" ->
                saveGeneric(widget, widgetId,clus)

            else -> saveComponents(widget, widgetId,clus)
        }
    }

    //funkcja do roller shutter

    private fun saveRollerShutter(widget: WidgetModel, widgetId: Long,clus: List<Clu>) {

        // Requires a WidgetRollerShutter3Dto whose cluObject is a CluObjectRollerShutterV3Dto.
        // Either cast throws otherwise.
        val wm = widget as WidgetRollerShutter3Dto
        val obj = wm.cluObject as CluObjectRollerShutterV3Dto

        // Every action and value below receives this one link, taken from the state's CLU. The
        // links returned by saveAction are ignored, so it never changes. Only EMPTY rows use it,
        // because a present action or value resolves its own cluId.
        val link = findByCluName(clus, obj.state.cluId)?.id
        //actions
        saveAction(obj.setRollerBlockedAction,widgetId,clus,link)
        saveAction(obj.setMechanicalOffsetAction,widgetId,clus,link)
        saveAction(obj.moveUpAction,widgetId,clus,link)
        saveAction(obj.moveDownAction,widgetId,clus,link)
        saveAction(obj.startAction,widgetId,clus,link)
        saveAction(obj.setBlindsMaxTimeAction,widgetId,clus,link)
        saveAction(obj.stopAction,widgetId,clus,link)
        saveAction(obj.calibrationAction,widgetId,clus,link)
        saveAction(obj.setBlindsUpMaxTimeAction,widgetId,clus,link)
        saveAction(obj.setLamelPositionAction,widgetId,clus,link)
        saveAction(obj.holdDownAction,widgetId,clus,link)
        saveAction(obj.holdAction,widgetId,clus,link)
        saveAction(obj.holdUpAction,widgetId,clus,link)
        saveAction(obj.lamelStartAction,widgetId,clus,link)
        saveAction(obj.setPositionAction,widgetId,clus,link)
        saveAction(obj.setLamelMoveTimeoutAction,widgetId,clus,link)
        // All seventeen actions always produce one row each, with an EMPTY row for a null action.
        // Action rows therefore come out in this fixed order, before any value row.
        saveAction(obj.setBlindsDownMaxTimeAction,widgetId,clus,link)
        //values
        saveValue(obj.state,widgetId,clus,link)
        // The first seven values go through saveValue unconditionally, so a null among them still
        // writes an EMPTY row linked to the state's CLU.
        saveValue(obj.position,widgetId,clus,link)
        saveValue(obj.lamelPosition,widgetId,clus,link)
        saveValue(obj.up,widgetId,clus,link)
        saveValue(obj.down,widgetId,clus,link)
        saveValue(obj.reversePosition,widgetId,clus,link)
        saveValue(obj.lamelMoveTimeout,widgetId,clus,link)
        // The remaining seven values are optional and write no row at all when null. The number of
        // value rows for this widget therefore ranges from seven to fourteen.
        obj.loadCurrent?.let { saveValue(it,widgetId,clus,link) }
        obj.overcurrent?.let { saveValue(it,widgetId,clus,link) }
        obj.voltageType?.let { saveValue(it,widgetId,clus,link) }
        obj.distributedLogicGroup?.let { saveValue(it,widgetId,clus,link) }
        obj.blindsUpMaxTime?.let { saveValue(it,widgetId,clus,link) }
        obj.blindsDownMaxTime?.let { saveValue(it,widgetId,clus,link) }
        obj.mechanicalOffset?.let { saveValue(it,widgetId,clus,link) }
    }

    //funkcja do MULTISENSOR

    private fun saveMultiSensor(widget: WidgetModel, widgetId: Long,clus: List<Clu>) {

        // Throws ClassCastException unless the widget is a WidgetMultiSensorDto. Each sensor group
        // below writes up to five CluObjectData rows, in the order threshold, sensitivity,
        // minValue, maxValue, value. Each row is tagged with the group's valueName string exactly
        // as written in its block.
        val wm = widget as WidgetMultiSensorDto

        // Every present dto below overwrites link, so the enabled row written last gets the link
        // of the last dto written, in the block order below. link stays 0 when no sensor entry is
        // present, and becomes null when the last lookup finds no Clu. Example: if only
        // objectLight.maxValue is present and its cluId matches Clu id 4, the enabled row gets
        // link 4.
        var link:Long? = 0

        // A null group, or a null field inside a group, is skipped with no EMPTY row. Rows exist
        // only for the entries the DTO carries.
        wm.objectTemperature?.let {
            it.threshold?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                // The assignment to link and this row use the same lookup of dto.cluId. The row
                // takes it through createValueEntity, while link keeps it only for the
                // labelVisible row at the end.
                val value = createValueEntity(clus, dto, 0, widgetId, "TEMPERATURE")
                userInterfaceDao.addCluObjectData(value)
            }

            it.sensitivity?.let { dto ->
                link =  findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "TEMPERATURE")
                userInterfaceDao.addCluObjectData(value)
            }

            it.minValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "TEMPERATURE")
                userInterfaceDao.addCluObjectData(value)
            }

            it.maxValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "TEMPERATURE")
                userInterfaceDao.addCluObjectData(value)
            }

            it.value?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "TEMPERATURE")
                userInterfaceDao.addCluObjectData(value)
            }
        }

        // The light group follows temperature, so a present light entry replaces any link the
        // temperature entries set.
        wm.objectLight?.let {
            it.threshold?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "LIGHT")
                userInterfaceDao.addCluObjectData(value)
            }

            it.sensitivity?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "LIGHT")
                userInterfaceDao.addCluObjectData(value)
            }

            it.minValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "LIGHT")
                userInterfaceDao.addCluObjectData(value)
            }

            it.maxValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "LIGHT")
                userInterfaceDao.addCluObjectData(value)
            }

            it.value?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "LIGHT")
                userInterfaceDao.addCluObjectData(value)
            }
        }

        // Humidity rows follow light rows and overwrite link in the same way.
        wm.objectHumidity?.let {
            it.threshold?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "HUMIDITY")
                userInterfaceDao.addCluObjectData(value)
            }

            it.sensitivity?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "HUMIDITY")
                userInterfaceDao.addCluObjectData(value)
            }

            it.minValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "HUMIDITY")
                userInterfaceDao.addCluObjectData(value)
            }

            it.maxValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "HUMIDITY")
                userInterfaceDao.addCluObjectData(value)
            }

            it.value?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "HUMIDITY")
                userInterfaceDao.addCluObjectData(value)
            }
        }

        // Pressure rows come next and overwrite link in the same way.
        wm.objectPressure?.let {
            it.threshold?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "PRESSURE")
                userInterfaceDao.addCluObjectData(value)
            }

            it.sensitivity?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "PRESSURE")
                userInterfaceDao.addCluObjectData(value)
            }

            it.minValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "PRESSURE")
                userInterfaceDao.addCluObjectData(value)
            }

            it.maxValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "PRESSURE")
                userInterfaceDao.addCluObjectData(value)
            }

            it.value?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "PRESSURE")
                userInterfaceDao.addCluObjectData(value)
            }
        }

        // The AIR_CO2 group follows pressure, with the same five optional entries.
        wm.objectAirCo2?.let {
            it.threshold?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_CO2")
                userInterfaceDao.addCluObjectData(value)
            }

            it.sensitivity?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_CO2")
                userInterfaceDao.addCluObjectData(value)
            }

            it.minValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_CO2")
                userInterfaceDao.addCluObjectData(value)
            }

            it.maxValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_CO2")
                userInterfaceDao.addCluObjectData(value)
            }

            it.value?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_CO2")
                userInterfaceDao.addCluObjectData(value)
            }
        }

        // The valueName written for objectAirVoc is the literal in this block. Anything matching
        // these rows by valueName must use that same string.
        wm.objectAirVoc?.let {
            it.threshold?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_VCO")
                userInterfaceDao.addCluObjectData(value)
            }

            it.sensitivity?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_VCO")
                userInterfaceDao.addCluObjectData(value)
            }

            it.minValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_VCO")
                userInterfaceDao.addCluObjectData(value)
            }

            it.maxValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_VCO")
                userInterfaceDao.addCluObjectData(value)
            }

            it.value?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "AIR_VCO")
                userInterfaceDao.addCluObjectData(value)
            }
        }

        // Sound is the last group. When its value entry is present, that entry's lookup is the
        // link the labelVisible row receives.
        wm.objectSound?.let {
            it.threshold?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "SOUND")
                userInterfaceDao.addCluObjectData(value)
            }

            it.sensitivity?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "SOUND")
                userInterfaceDao.addCluObjectData(value)
            }

            it.minValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "SOUND")
                userInterfaceDao.addCluObjectData(value)
            }

            it.maxValue?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "SOUND")
                userInterfaceDao.addCluObjectData(value)
            }

            it.value?.let { dto ->
                link = findByCluName(clus, dto.cluId)?.id
                val value = createValueEntity(clus, dto, 0, widgetId, "SOUND")
                userInterfaceDao.addCluObjectData(value)
            }
        }

        // This row has an empty textValue, and the flag is converted with toFloat. Its cluId is
        // whatever link the last present entry left, or 0 when no entry was present.
        wm.labelVisible?.let {
            userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = "", numberValue = it.toFloat()))
        }

    }

    //funkcja do CONTACT_SENSOR_DOUBLE

    private fun saveContactSensorDouble(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {
        // Requires a WidgetContactSensorDoubleDto. When clus is empty, nothing is written and no
        // lookup runs.
        val w = widget as WidgetContactSensorDoubleDto

        // Must end up holding a real CLU id. Each side below asserts its lookup with !!. A present
        // side whose cluObjectDto or value is null, or whose value cluId matches no Clu, throws
        // NullPointerException before that side writes any row.
        var link: Long

        if (clus.isNotEmpty()) {
            w.componentLeft?.let {
                // The link is resolved from the value's cluId, not the click action's. The
                // action's own lookup, returned by saveAction, is discarded, so this side's label,
                // icon and indication rows always point at the value's CLU.
                link = it.cluObjectDto?.value?.let { v -> findByCluName(clus, v.cluId) }?.id!!
                saveAction(it.cluObjectDto?.clickAction,widgetId,clus,link)
                // Each present text field becomes its own row with numberValue 0f. They are
                // written in the order label, icon, onIndication, offIndication, and absent fields
                // write nothing.
                it.label?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
                it.icon?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
                it.onIndication?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
                it.offIndication?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
                // The value row is written last for this side. It takes its link from its own
                // cluId inside createValueEntity.
                saveValue(it.cluObjectDto?.value,widgetId,clus,link)
            }

            w.componentRight?.let {
                // Overwrites link with the right side's CLU. Every right-side row, including the
                // left side's reverseState below, points at that CLU.
                link = it.cluObjectDto?.value?.let { v -> findByCluName(clus, v.cluId) }?.id!!
                saveAction(it.cluObjectDto?.clickAction,widgetId,clus,link)
                it.label?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
                it.icon?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
                it.onIndication?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
                it.offIndication?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
                // The left side's reverseState is written here, inside the right block. It uses
                // the right side's link and comes before the right side's own reverseState. When
                // componentRight is null, the left reverseState is not written at all.
                w.componentLeft?.reverseState?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = "", numberValue = it.toFloat())) }
                it.reverseState?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = "", numberValue = it.toFloat())) }
                saveValue(it.cluObjectDto?.value,widgetId,clus,link)
            }
        }
    }

    //funkcja do CONTACT_SENSOR

    private fun saveContactSensor(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {
        // Requires a WidgetContactSensorDto. Throws ClassCastException otherwise.
        val w = widget as WidgetContactSensorDto

        // link starts at 0. When cluObjectDto is null the indication and reverseState rows are
        // written with link 0. When clus is empty nothing is written.
        var link: Long? = 0

        if (clus.isNotEmpty()) {
            w.cluObjectDto?.let {
                // Example: the value cluId matches Clu id 2 and clickAction names a cluId matching
                // Clu id 5. Link becomes 2 here, then 5 after saveAction, and the three rows below
                // get 5. With a null clickAction, an EMPTY action row linked to 2 is written and
                // link stays 2.
                link = findByCluName(clus,it.value.cluId)?.id
                // From here link is the action's own lookup when an action is present, otherwise
                // the value's lookup. The indication and reverseState rows below use it.
                link = saveAction(it.clickAction,widgetId,clus,link)
                // The value is read with no null check. Its row takes its link from the value's
                // own cluId, so the link passed here has no effect.
                saveValue(it.value,widgetId,clus,link)
            }

            // These rows are written after the cluObjectDto block so they see its final link.
            // Moved above that block, they would get 0.
            w.onIndication?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
            w.offIndication?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
            w.reverseState?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = "", numberValue = it.toFloat())) }
        }
    }

    //funkcja do AUDIO_REMOTE_CONTROL

    private fun saveAudioRemoteControl(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {
        // Requires a WidgetAudioRemoteControlDto. Nothing is written when clus is empty or
        // cluObjectDto is null.
        val w = widget as WidgetAudioRemoteControlDto

        // 0 means that no value lookup has happened yet. The check before the actions tells it
        // apart from a null lookup result.
        var link: Long? = 0

        if (clus.isNotEmpty()) {
            w.cluObjectDto?.let {
                // trackTitle and artistName write rows with an empty valueName, trackTitle first.
                // Each overwrites link with its own lookup, so artistName's lookup wins when both
                // are present.
                it.trackTitle?.let { dto ->
                    val id = findByCluName(clus, dto.cluId)?.id
                    link = id
                    val value = createValueEntity(clus, dto, 0, widgetId)
                    userInterfaceDao.addCluObjectData(value)
                }

                it.artistName?.let { dto ->
                    val id = findByCluName(clus, dto.cluId)?.id
                    link = id
                    val value = createValueEntity(clus, dto, 0, widgetId)
                    userInterfaceDao.addCluObjectData(value)
                }

                // bez wartości z CLU akcje wiążą się z pierwszym CLU
                if (link == 0L) {
                    // Example: with no trackTitle and no artistName, link is still 0 and becomes
                    // the first Clu's id, say 1, so null actions write EMPTY rows linked to 1. If
                    // trackTitle was present but matched no Clu, link is null rather than 0, so
                    // this branch is skipped and EMPTY rows carry a null link. clus.first() cannot
                    // fail here because of the isNotEmpty check.
                    link = clus.first().id
                }

                // Each action passes its resolved CLU to the next. A present action sets link to
                // its own lookup. A null one writes an EMPTY row with the current link and leaves
                // link unchanged. The value left after muteAction is not read again.
                link = saveAction(it.initAction,widgetId,clus,link)
                link = saveAction(it.onAction,widgetId,clus,link)
                link = saveAction(it.offAction,widgetId,clus,link)
                link = saveAction(it.previousAction,widgetId,clus,link)
                link = saveAction(it.pauseAction,widgetId,clus,link)
                link = saveAction(it.playAction,widgetId,clus,link)
                link = saveAction(it.nextAction,widgetId,clus,link)
                link = saveAction(it.volumeDownAction,widgetId,clus,link)
                link = saveAction(it.volumeUpAction,widgetId,clus,link)
                link = saveAction(it.muteAction,widgetId,clus,link)
            }
        }
    }

    //funkcja do EVENT_SCHEDULER

    private fun saveEventScheduler(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {
        // When cluObjectDto is null the method returns before writing anything.
        val obj = (widget as WidgetEventSchedulerDto).cluObjectDto ?: return

        // 1. STATE
        val stateEntity = createValueEntity(clus, obj.state, 0, widgetId)
        // The Long returned by addCluObjectData becomes the third argument of the six actions
        // below. saveAction always passes 0 there, so these actions are built inline to carry this
        // id instead.
        val stateId = userInterfaceDao.addCluObjectData(stateEntity)

        // This lookup runs after the state row is written. It reaches only the saveValue calls
        // below and affects only those whose dto is null.
        val link = findByCluName(clus, obj.state.cluId)?.id

        // 2. akcje powiązane ze stanem
        obj.startAction.let { ac ->
            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    stateId,
                    cluId = findByCluName(clus, ac.cluId)?.id,
                    callType = converter.parseCallType(ac.callType.name),
                    event = converter.parseTrigger(ac.event.name),
                    objectName = ac.objectName,
                    index = ac.index,
                    value = ac.value,
                    methodId = ac.methodId,
                    paramId = ac.paramId,
                    paramType = getParamType(ac.paramType),
                    featureId = ac.featureId,
                    objectId = ac.objectId
                )
            )
        }

        // All six state actions are read with a plain .let, not ?.let. All six are written
        // unconditionally, in the order start, stop, addRule, deleteRule, enableRule, disableRule,
        // and none is replaced by an EMPTY row.
        obj.stopAction.let { ac ->
            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    stateId,
                    cluId = findByCluName(clus, ac.cluId)?.id,
                    callType = converter.parseCallType(ac.callType.name),
                    event = converter.parseTrigger(ac.event.name),
                    objectName = ac.objectName,
                    index = ac.index,
                    value = ac.value,
                    methodId = ac.methodId,
                    paramId = ac.paramId,
                    paramType = getParamType(ac.paramType),
                    featureId = ac.featureId,
                    objectId = ac.objectId
                )
            )
        }

        obj.addRuleAction.let { ac ->
            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    stateId,
                    cluId = findByCluName(clus, ac.cluId)?.id,
                    callType = converter.parseCallType(ac.callType.name),
                    event = converter.parseTrigger(ac.event.name),
                    objectName = ac.objectName,
                    index = ac.index,
                    value = ac.value,
                    methodId = ac.methodId,
                    paramId = ac.paramId,
                    paramType = getParamType(ac.paramType),
                    featureId = ac.featureId,
                    objectId = ac.objectId
                )
            )
        }

        obj.deleteRuleAction.let { ac ->
            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    stateId,
                    cluId = findByCluName(clus, ac.cluId)?.id,
                    callType = converter.parseCallType(ac.callType.name),
                    event = converter.parseTrigger(ac.event.name),
                    objectName = ac.objectName,
                    index = ac.index,
                    value = ac.value,
                    methodId = ac.methodId,
                    paramId = ac.paramId,
                    paramType = getParamType(ac.paramType),
                    featureId = ac.featureId,
                    objectId = ac.objectId
                )
            )
        }

        obj.enableRuleAction.let { ac ->
            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    stateId,
                    cluId = findByCluName(clus, ac.cluId)?.id,
                    callType = converter.parseCallType(ac.callType.name),
                    event = converter.parseTrigger(ac.event.name),
                    objectName = ac.objectName,
                    index = ac.index,
                    value = ac.value,
                    methodId = ac.methodId,
                    paramId = ac.paramId,
                    paramType = getParamType(ac.paramType),
                    featureId = ac.featureId,
                    objectId = ac.objectId
                )
            )
        }

        obj.disableRuleAction.let { ac ->
            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    stateId,
                    cluId = findByCluName(clus, ac.cluId)?.id,
                    callType = converter.parseCallType(ac.callType.name),
                    event = converter.parseTrigger(ac.event.name),
                    objectName = ac.objectName,
                    index = ac.index,
                    value = ac.value,
                    methodId = ac.methodId,
                    paramId = ac.paramId,
                    paramType = getParamType(ac.paramType),
                    featureId = ac.featureId,
                    objectId = ac.objectId
                )
            )
        }

        // 3. ruleSpace
        val ruleSpaceEntity = createValueEntity(clus, obj.ruleSpace, 0, widgetId)
        // ruleSpace is written with no EMPTY-row path. Its returned id becomes the third argument
        // of getRuleAction, so this row must be written before that action.
        val ruleSpaceId = userInterfaceDao.addCluObjectData(ruleSpaceEntity)

        // 4. currentRule
        saveValue(obj.currentRule, widgetId, clus, link)

        // 5. getRule
        obj.getRuleAction.let { ac ->
            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    ruleSpaceId,
                    cluId = findByCluName(clus, ac.cluId)?.id,
                    callType = converter.parseCallType(ac.callType.name),
                    event = converter.parseTrigger(ac.event.name),
                    objectName = ac.objectName,
                    index = ac.index,
                    value = ac.value,
                    methodId = ac.methodId,
                    paramId = ac.paramId,
                    paramType = getParamType(ac.paramType),
                    featureId = ac.featureId,
                    objectId = ac.objectId
                )
            )
        }

        // 6. nextRule
        saveValue(obj.nextRule, widgetId, clus, link)

        // 7. ruleCount
        saveValue(obj.ruleCount, widgetId, clus, link)

        // 8. ruleList
        saveValue(obj.ruleList, widgetId, clus, link)
    }

    //funkcja do THERMOSTAT_V2

    private fun saveThermostat(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {
        // Requires a WidgetThermostatV2Dto whose component is a CluThermostatV2Dto. Either cast
        // throws otherwise.
        val wm = widget as WidgetThermostatV2Dto
        val obj = wm.component as CluThermostatV2Dto

        // Taken from the state's cluId. It is used by the fan-speed count row, by placeholders for
        // null values, and by placeholders for null actions.
        val link = findByCluName(clus, obj.state.cluId)?.id

        // --- number of fan speeds ---
        val ambient = CluObjectValue(
            0,
            widgetId = widgetId,
            cluId = link,
            textValue = "",
            numberValue = wm.noOfFanSpeeds
        )
        // The number of fan speeds is written before any thermostat object entry, with an empty
        // valueName.
        userInterfaceDao.addCluObjectValue(ambient)

        // Each value is followed by its setter where one exists. currentTemperature,
        // controlOutValue and fanControlOutValue have no setter. A null action or value writes an
        // EMPTY row linked to the state's CLU, and saveAction's returned link is ignored.
        saveValue(obj.maxTemperature,widgetId,clus,link)
        saveAction(obj.setMaxTemperatureAction,widgetId,clus,link)
        saveValue(obj.minTemperature,widgetId,clus,link)
        saveAction(obj.setMinTemperatureAction,widgetId,clus,link)
        saveValue(obj.targetTemperature,widgetId,clus,link)
        saveAction(obj.setTargetTemperatureAction,widgetId,clus,link)
        saveValue(obj.currentTemperature,widgetId,clus,link)
        saveValue(obj.mode,widgetId,clus,link)
        saveAction(obj.setModeAction,widgetId,clus,link)
        saveValue(obj.controlOutValue,widgetId,clus,link)
        saveValue(obj.scheduleData,widgetId,clus,link)
        saveAction(obj.setScheduleDataAction,widgetId,clus,link)
        // state is written here, in the middle of the list, even though link was taken from it
        // before any row.
        saveValue(obj.state,widgetId,clus,link)
        saveAction(obj.setStateAction,widgetId,clus,link)
        saveValue(obj.controlDirection,widgetId,clus,link)
        saveAction(obj.setControlDirection,widgetId,clus,link)
        saveValue(obj.fanMode,widgetId,clus,link)
        saveAction(obj.setFanMode,widgetId,clus,link)
        saveValue(obj.fanControlOutValue,widgetId,clus,link)
    }

    //funkcja do COOL_MASTER

    private fun savecoolMaster(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {
        // Requires a WidgetCoolMasterDto. Throws ClassCastException otherwise.
        val wm = widget as WidgetCoolMasterDto

        // When clus is empty or cluObjectDto is null nothing is written.
        if (clus.isNotEmpty()) {
            // When cluObjectDto is null, this return leaves the whole method, not just the if
            // block.
            val obj = wm.cluObjectDto ?: return

            // akcje łańcuchowo przekazują link, zaczynając od pierwszego CLU
            var link: Long? = clus.first().id
            // The chain starts from the first CLU's id, so placeholders before the first resolved
            // action link to it.
            // The positions are the ids of AcWidget.AcCommand (SET_STATE is 5 ... OFF is 11).
            link = saveAction(obj.setCoolMasterIDAction,widgetId,clus, link)
            // Example: setCoolMasterIDAction is null and the first Clu id is 1, so an EMPTY row is
            // linked to 1 and link stays 1. setUIDsAction is present with a cluId matching Clu 6,
            // so link becomes 6. setSupportedModes is null, so its EMPTY row is linked to 6. A
            // present action whose cluId matches nothing sets link to null for every step after
            // it.
            link = saveAction(obj.setUIDsAction,widgetId,clus, link)
            link = saveAction(obj.setSupportedModes,widgetId,clus, link)
            link = saveAction(obj.setSupportedFanSpeeds,widgetId,clus, link)
            link = saveAction(obj.setSupportedLouverPositions,widgetId,clus, link)
            link = saveAction(obj.setStateAction,widgetId,clus, link)
            link = saveAction(obj.setModeAction,widgetId,clus, link)
            link = saveAction(obj.setTargetTempAction,widgetId,clus, link)
            link = saveAction(obj.setFanSpeedAction,widgetId,clus, link)
            link = saveAction(obj.setLouverPosition,widgetId,clus, link)
            link = saveAction(obj.turnOnAction,widgetId,clus, link)
            link = saveAction(obj.turnOffAction,widgetId,clus, link)
            link = saveAction(obj.switchModeAction,widgetId,clus, link)

            // --- minimum target temperature ---
            wm.minTargetTemp?.let {
                // The min and max rows use the link left after switchModeAction, the last action
                // in the chain.
                val ambient = CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = "",
                    numberValue = it.toFloat()
                )
                userInterfaceDao.addCluObjectValue(ambient)
            }

            // --- maximum target temperature ---
            wm.maxTargetTemp?.let {
                // When both temperature rows exist, min is always written before max. Either one
                // is skipped on its own when null.
                val target = CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = "",
                    numberValue = it.toFloat()
                )
                userInterfaceDao.addCluObjectValue(target)
            }

            // The thirteen values come after both temperature rows. A present value ignores link.
            // A null one writes an EMPTY row under the link left by the last action.
            saveValue(obj.coolMasterID,widgetId,clus, link)
            saveValue(obj.uids,widgetId,clus, link)
            saveValue(obj.supportedModes,widgetId,clus, link)
            saveValue(obj.supportedFanSpeeds,widgetId,clus, link)
            saveValue(obj.supportedLouverPositions,widgetId,clus, link)
            saveValue(obj.state,widgetId,clus, link)
            saveValue(obj.mode,widgetId,clus, link)
            saveValue(obj.targetTemp,widgetId,clus, link)
            saveValue(obj.fanSpeed,widgetId,clus, link)
            saveValue(obj.louverPosition,widgetId,clus, link)
            saveValue(obj.ambientTemp,widgetId,clus, link)
            saveValue(obj.failureCode,widgetId,clus, link)
            saveValue(obj.status,widgetId,clus, link)
        }
    }

    //funkcja do DIMMER_V2

    private fun saveDimmer(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {

        // Requires a WidgetDimmerV2Dto whose cluObject is a CluObjectDimmerV2Dto. Either cast
        // throws otherwise.
        val wm = widget as WidgetDimmerV2Dto
        val cluObject = wm.cluObject as CluObjectDimmerV2Dto

        // This link, from the value's CLU, is shared by the three actions and by every
        // CluObjectValue row below. A present action still resolves its own cluId.
        val link = findByCluName(clus, cluObject.value.cluId)?.id

        // --- value ---
        cluObject.value?.let { value ->
            val entity = createValueEntity(clus, value, 0, widgetId)
            // The value row is written before any action, with an empty valueName.
            userInterfaceDao.addCluObjectData(entity)
        }

        // --- setValue action ---
        saveAction(cluObject.setValueAction,widgetId,clus,link)

        // --- powerOn / powerOff actions ---
        saveAction(cluObject.onAction,widgetId, clus, link)

        // setValue, on and off always produce one row each, an EMPTY row when null. Their returned
        // links are not used.
        saveAction(cluObject.offAction,widgetId, clus, link)

        // --- min, max, precision ---

        userInterfaceDao.addCluObjectValue(
            CluObjectValue(
                0,
                widgetId = widgetId,
                cluId = link,
                textValue = "",
                numberValue = wm.min
            )
        )

        // max, like min above, is written on every call. precision, valueType and
        // indication are written only when present.
        userInterfaceDao.addCluObjectValue(
            CluObjectValue(
                0,
                widgetId =  widgetId,
                cluId = link,
                textValue = "",
                numberValue = wm.max
            )
        )

        // precision is optional. When present, it is written after max and converted with toFloat.
        wm.precision?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = "",
                    numberValue = it.toFloat()
                )
            )
        }

        // --- value type / indication ---
        wm.valueType?.let { vt ->
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = vt.name
                )
            )
        }

        // The valueType and indication rows store the enum's name as textValue and leave
        // numberValue to the CluObjectValue default. indication is written after valueType.
        wm.indication?.let { ind ->
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = ind.name
                )
            )
        }
    }

    //funkcja do INTERCOM

    private fun saveIntercom(widget: WidgetModel, widgetId: Long) {

        // Requires a WidgetIntercomDto. Every row written here has a null cluId, so no CLU lookup
        // takes place.
        val wm = widget as WidgetIntercomDto

        // --- label ---
        wm.label?.let {
            // label, SIP number and icon each write one text row with numberValue 0f when present,
            // in that order.
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = null,
                    textValue = it,
                    numberValue = 0f
                )
            )
        }

        // --- SIP number ---
        wm.intercomSipNumber?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = null,
                    textValue = it,
                    numberValue = 0f
                )
            )
        }

        // --- icon ---
        wm.icon?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = null,
                    textValue = it,
                    numberValue = 0f
                )
            )
        }

        // --- intercomButton1 ---
        wm.intercomButton1?.let { lb ->
            lb.label?.let {
                // For each present button, the label row is optional but the enabled row is always
                // written, with an empty textValue and the flag converted by toFloat. A button
                // with no label therefore writes one row, and a labelled button writes two.
                userInterfaceDao.addCluObjectValue(
                    CluObjectValue(
                        0,
                        widgetId = widgetId,
                        cluId = null,
                        textValue = it,
                        numberValue = 0f
                    )
                )
            }

            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = null,
                    textValue = "",
                    numberValue = lb.enabled.toFloat()
                )
            )
        }

        // --- intercomButton2 ---
        wm.intercomButton2?.let { lb ->
            lb.label?.let {
                // Button 2 follows the same pattern, and all its rows are written after button 1's
                // rows.
                userInterfaceDao.addCluObjectValue(
                    CluObjectValue(
                        0,
                        widgetId = widgetId,
                        cluId = null,
                        textValue = it,
                        numberValue = 0f
                    )
                )
            }

            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = null,
                    textValue = "",
                    numberValue = lb.enabled.toFloat()
                )
            )
        }
    }

    //funkcja do SLIDER

    private fun saveUniversalSlider(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {

        // Requires a WidgetUniversalSliderDto whose cluObject is a CluObjectUniSliderDto. Either
        // cast throws otherwise.
        val wm = widget as WidgetUniversalSliderDto
        val obj = wm.cluObject as CluObjectUniSliderDto
        // This link, from the value's CLU, is shared by both actions and every CluObjectValue row
        // below. It matters for the actions only when they are null.
        val link = findByCluName(clus, obj.value.cluId)?.id

        // --- value ---
        val entity = createValueEntity(clus, obj.value, 0, widgetId)
        // The value row is always written first, before the setValue and click actions.
        userInterfaceDao.addCluObjectData(entity)

        // --- setValue action ---
        saveAction(obj.setValueAction,widgetId, clus, link)

        // --- click action ---
        saveAction(obj.clickAction,widgetId, clus, link)

        // --- min / max / precision ---

        userInterfaceDao.addCluObjectValue(
            CluObjectValue(
                0,
                widgetId = widgetId,
                cluId = link,
                textValue = "",
                numberValue = wm.min
            )
        )

        // min and max are always written, min first. precision, valueType, unit and indication
        // follow only when present, in that order.
        userInterfaceDao.addCluObjectValue(
            CluObjectValue(
                0,
                widgetId = widgetId,
                cluId = link,
                textValue = "",
                numberValue = wm.max
            )
        )

        wm.precision?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = "",
                    numberValue = it.toFloat()
                )
            )
        }

        // --- value type / unit / indication ---
        wm.valueType?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = it.name
                )
            )
        }

        // unit is written between valueType and indication, with the enum's name as textValue.
        wm.unit?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = it.name
                )
            )
        }

        wm.indication?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = it.name
                )
            )
        }
    }

    //funkcja do TEXT

    private fun saveText(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {

        // Requires a WidgetTextDto. Writes at most one CluObjectData row, with an empty valueName.
        // When text is null nothing is written, not even an EMPTY row.
        val wm = widget as WidgetTextDto

        wm.text?.let {
            val entity = createValueEntity(clus, it, 0, widgetId)
            userInterfaceDao.addCluObjectData(entity)
        }
    }

    //funkcja do TV_REMOTE_CONTROL

    private fun saveTvRemoteControl(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {
        // Requires a WidgetTvRemoteControlDto. Throws ClassCastException otherwise.
        val wm = widget as WidgetTvRemoteControlDto

        // link stays 0 when cluObjectDto is null, and the VOD label row then gets 0. When clus is
        // empty nothing is written.
        var link: Long? = 0

        if (clus.isNotEmpty()) {
            wm.cluObjectDto?.let {
                // The chain starts from the first CLU's id. The final result feeds the VOD label
                // row below.
                var linkto: Long? = clus.first().id
                // The positions are the ids of RemoteKeypadWidget.RemoteKey.
                linkto = saveAction(it.initAction, widgetId, clus, linkto)
                // Each returned link feeds the next call. A present action resolves its own CLU
                // and passes it on. A null action writes an EMPTY row with the current link.
                // Example: the first Clu id is 1 and initAction is null, so its EMPTY row gets 1;
                // offAction matches Clu 3, so link becomes 3; onAction is null, so its EMPTY row
                // gets 3.
                linkto = saveAction(it.offAction, widgetId, clus, linkto)
                linkto = saveAction(it.onAction, widgetId, clus, linkto)
                linkto = saveAction(it.upAction, widgetId, clus, linkto)
                linkto = saveAction(it.downAction, widgetId, clus, linkto)
                linkto = saveAction(it.leftAction, widgetId, clus, linkto)
                linkto = saveAction(it.rightAction, widgetId, clus, linkto)
                linkto = saveAction(it.okAction, widgetId, clus, linkto)
                linkto = saveAction(it.muteAction, widgetId, clus, linkto)
                linkto = saveAction(it.guideAction, widgetId, clus, linkto)
                linkto = saveAction(it.volumeUpAction, widgetId, clus, linkto)
                linkto = saveAction(it.volumeDownAction, widgetId, clus, linkto)
                linkto = saveAction(it.backAction, widgetId, clus, linkto)
                linkto = saveAction(it.menuAction, widgetId, clus, linkto)
                linkto = saveAction(it.vodAction, widgetId, clus, linkto)
                linkto = saveAction(it.nextChannelAction, widgetId, clus, linkto)
                linkto = saveAction(it.previousChannelAction, widgetId, clus, linkto)
                linkto = saveAction(it.fastRewindAction, widgetId, clus, linkto)
                linkto = saveAction(it.pauseAction, widgetId, clus, linkto)
                linkto = saveAction(it.playAction, widgetId, clus, linkto)
                // fastForwardAction is the twenty-first and last action in the chain.
                linkto = saveAction(it.fastForwardAction, widgetId, clus, linkto)

                // Holds the link returned after fastForwardAction, the last in the chain.
                link = linkto
            }


            // Example: if the last present action resolved to Clu 3 and every action after it was
            // null, the VOD label row gets 3. If cluObjectDto is null, the row gets 0.
            wm.vodLabel?.let { userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f)) }
        }
    }

    //funkcja do SCHEDULER

    private fun saveGeneric(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {
        // Requires a WidgetGenericDto. Throws ClassCastException otherwise.
        val wm = widget as WidgetGenericDto

        // The start and stop actions take state's returned id as their third argument, or 0 when
        // state is absent.
        var value = 0L

        wm.state?.let {
            val entity = createValueEntity(clus, it, 0, widgetId)
            // State is written before start and stop, so its id exists when they are built.
            value = userInterfaceDao.addCluObjectData(entity)
        }

        wm.start?.let {
            // The positional third argument is the local Long value, which holds the state id or
            // 0. The named value = it.value further down is the action's own field. The two share
            // a name only.
            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    value,
                    cluId = findByCluName(clus, it.cluId)?.id,
                    callType = converter.parseCallType(it.callType.name),
                    event = converter.parseTrigger(it.event.name),
                    objectName = it.objectName,
                    index = it.index,
                    value = it.value,
                    methodId = it.methodId,
                    paramId = it.paramId,
                    paramType = getParamType(it.paramType),
                    featureId = it.featureId,
                    objectId = it.objectId
                )
            )
        }

        // stop is written after start, and both use the same third argument.
        wm.stop?.let {
            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    value,
                    cluId = findByCluName(clus, it.cluId)?.id,
                    callType = converter.parseCallType(it.callType.name),
                    event = converter.parseTrigger(it.event.name),
                    objectName = it.objectName,
                    index = it.index,
                    value = it.value,
                    methodId = it.methodId,
                    paramId = it.paramId,
                    paramType = getParamType(it.paramType),
                    featureId = it.featureId,
                    objectId = it.objectId
                )
            )
        }

        // value has no paired action.
        wm.value?.let {
            val entity = createValueEntity(clus, it, 0, widgetId)
            // The returned id of this row is discarded.
            userInterfaceDao.addCluObjectData(entity)
        }

        wm.schedule?.let {
            val entity = createValueEntity(clus, it, 0, widgetId)
            // valueId is passed as setSchedule's third argument. Example: with both schedule and
            // setSchedule present, two rows are written and the action carries the schedule row's
            // id. With schedule null, setSchedule is not written even if it is present.
            val valueId = userInterfaceDao.addCluObjectData(entity)

            // setSchedule is only written when schedule is present, and it takes that value's
            // returned id. The same pairing holds for min with setMin and max with setMax.
            wm.setSchedule?.let { ac ->
                userInterfaceDao.addWidgetAction(
                    WidgetAction(
                        0,
                        widgetId,
                        valueId,
                        cluId = findByCluName(clus, ac.cluId)?.id,
                        callType = converter.parseCallType(ac.callType.name),
                        event = converter.parseTrigger(ac.event.name),
                        objectName = ac.objectName,
                        index = ac.index,
                        value = ac.value,
                        methodId = ac.methodId,
                        paramId = ac.paramId,
                        paramType = getParamType(ac.paramType),
                        featureId = ac.featureId,
                        objectId = ac.objectId
                    )
                )
            }
        }

        wm.min?.let {
            val entity = createValueEntity(clus, it, 0, widgetId)
            // min's returned id goes to setMin only. With min null, setMin writes nothing.
            val valueId = userInterfaceDao.addCluObjectData(entity)

            wm.setMin?.let { ac ->
                userInterfaceDao.addWidgetAction(
                    WidgetAction(
                        0,
                        widgetId,
                        valueId,
                        cluId = findByCluName(clus, ac.cluId)?.id,
                        callType = converter.parseCallType(ac.callType.name),
                        event = converter.parseTrigger(ac.event.name),
                        objectName = ac.objectName,
                        index = ac.index,
                        value = ac.value,
                        methodId = ac.methodId,
                        paramId = ac.paramId,
                        paramType = getParamType(ac.paramType),
                        featureId = ac.featureId,
                        objectId = ac.objectId
                    )
                )
            }
        }

        wm.max?.let {
            val entity = createValueEntity(clus, it, 0, widgetId)
            // max and setMax follow the same rule as min and setMin. max is the last row group
            // this method writes.
            val valueId = userInterfaceDao.addCluObjectData(entity)

            wm.setMax?.let { ac ->
                userInterfaceDao.addWidgetAction(
                    WidgetAction(
                        0,
                        widgetId,
                        valueId,
                        cluId = findByCluName(clus, ac.cluId)?.id,
                        callType = converter.parseCallType(ac.callType.name),
                        event = converter.parseTrigger(ac.event.name),
                        objectName = ac.objectName,
                        index = ac.index,
                        value = ac.value,
                        methodId = ac.methodId,
                        paramId = ac.paramId,
                        paramType = getParamType(ac.paramType),
                        featureId = ac.featureId,
                        objectId = ac.objectId
                    )
                )
            }
        }
    }

    //funkcja do VALUE_V2

    private fun saveValue2(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {

        // Requires a WidgetValue2Dto. Throws ClassCastException otherwise.
        val wm = widget as WidgetValue2Dto

        // Example: with cluObject absent, the unit, valueType and precision rows get link 0. With
        // cluObject present and its cluId matching Clu 8, they get 8. With cluObject present but
        // unmatched, they get null.
        var link: Long? = 0

        wm.cluObject?.let {
            link = findByCluName(clus, it.value.cluId)?.id
            val entity = createValueEntity(clus, it.value, 0, widgetId)
            // Only the value row is CluObjectData. The rest are CluObjectValue rows, written in
            // the order unit, valueType, precision.
            userInterfaceDao.addCluObjectData(entity)
        }

        wm.unit?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = it.name,
                    numberValue = 0f
                )
            )
        }

        wm.valueType?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = it.name,
                    numberValue = 0f
                )
            )
        }

        wm.precision?.let {
            userInterfaceDao.addCluObjectValue(
                CluObjectValue(
                    0,
                    widgetId = widgetId,
                    cluId = link,
                    textValue = "",
                    numberValue = it.toFloat()
                )
            )
        }
    }

    //funkcja do VALUE_DOUBLE

    private fun saveValueDouble(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {
        // Requires a WidgetValueDoubleDto. Throws ClassCastException otherwise.
        val wm = widget as WidgetValueDoubleDto

        // Shared by both sides and never reset between them. Example: the left cluObject matches
        // Clu 3 and the right side has no cluObject, so the right side's label, icon, unit,
        // valueType and precision rows also get 3. With neither side present, no rows are written.
        var link: Long? = 0
        val objL = wm.componentLeft
        val objR = wm.componentRight

        objL?.let { component ->

            component.cluObject?.let { obj ->
                link = findByCluName(clus, obj.value.cluId)?.id
                val entity = createValueEntity(clus, obj.value, 0, widgetId)
                userInterfaceDao.addCluObjectData(entity)
            }

            // On each side, label, icon, unit, valueType and precision rows follow the value row,
            // each only when present, and all use the current link.
            component.label?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f))
            }

            component.icon?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f))
            }

            component.unit?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it.name, numberValue = 0f))
            }

            component.valueType?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it.name, numberValue = 0f))
            }

            component.precision?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = "", numberValue = it.toFloat()))
            }
        }

        // The right side runs after the left side finishes, so all its rows come after the left
        // side's rows.
        objR?.let { component ->

            component.cluObject?.let { obj ->
                link = findByCluName(clus, obj.value.cluId)?.id
                val entity = createValueEntity(clus, obj.value, 0, widgetId)
                userInterfaceDao.addCluObjectData(entity)
            }

            component.label?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f))
            }

            component.icon?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it, numberValue = 0f))
            }

            component.unit?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it.name, numberValue = 0f))
            }

            component.valueType?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = it.name, numberValue = 0f))
            }

            component.precision?.let {
                userInterfaceDao.addCluObjectValue(CluObjectValue(0, widgetId = widgetId, cluId = link, textValue = "", numberValue = it.toFloat()))
            }
        }
    }

    //funkcja do współdzielonych komponentów

    private fun saveComponents(widget: WidgetModel, widgetId: Long, clus: List<Clu>) {

        // Requires a WidgetGenericDto and is used for every type name not listed in saveWidget.
        // Nothing is written when components is null.
        val wm = widget as WidgetGenericDto
        val components = wm.components ?: return

        // Components are written in list order, and each is followed at once by its own actions,
        // so actions of different components never interleave. An empty list writes nothing.
        components.forEach { dto ->
            // --- state ---
            val stateEntity = toComponentEntity(clus, dto)

            // --- component entity (SUB_LEVEL) ---
            val component = Component(
                0,
                widgetId = widgetId,
                rowId = dto.rowId,
                state = stateEntity,
                type = converter.parseComponentType(dto.type.name),
                label = dto.label,
                image = dto.image,
                onIndication = dto.onIndication,
                offIndication = dto.offIndication,
                imageColor = converter.parseTheme(dto.imageColor.name),
                range = toRange(dto),
                indication = converter.parseIndication(dto.indication.name),
                unit = converter.parseUnit(dto.unit.name),
                value = dto.value
            )

            // The Long returned here becomes componentId of every action of this component, so the
            // component must be written before its actions. These Action rows take objectId,
            // unlike WidgetAction, which also takes paramId.
            val componentId = userInterfaceDao.addComponent(component)

            // --- actions komponentu ---
            dto.actions.forEach { action ->
                userInterfaceDao.addAction(
                    Action(
                        0,
                        componentId = componentId,
                        cluId = findByCluName(clus, action.cluId)?.id,
                        callType = converter.parseCallType(action.callType.name),
                        event = converter.parseTrigger(action.event.name),
                        objectName = action.objectName,
                        index = action.index,
                        value = action.value,
                        methodId = action.methodId,
                        objectId = action.objectId,
                        featureId = action.featureId
                    )
                )
            }
        }
    }




    /**
     * Builds the embedded state for a Component. Returns null when the DTO has no state. Otherwise
     * it returns a ComponentState whose callType comes from parseReferenceType and whose cluId is
     * the lookup of the state's cluId, null when unmatched.
     */
    private fun toComponentEntity(
        clus: List<Clu>,
        dto: ComponentDto
    ): ComponentState? {

        // The return inside let leaves the whole function because let is inline. Falling through
        // to the final return means state was null.
        dto.state?.let { s ->
            val entity = ComponentState(
                callType = converter.parseReferenceType(s.callType.name),
                cluId = findByCluName(clus,s.cluId)?.id,
                objectName = s.objectName,
                index = s.index,
                objectId = s.objectId,
                featureId = s.featureId
            )
           return entity
        }

        return null
    }

    /**
     * Tworzy encję CluObjectData z ValueDto
     */
    private fun createValueEntity(
        clus: List<Clu>,
        dto: ValueDto,
        id: Long,
        widgetId: Long,
        valueName: String? = null
    ): CluObjectData {
        // A null valueName becomes "", and a null objectId or featureId becomes "". The eighth
        // argument is always "". The link is null when no Clu matches dto.cluId. Every caller in
        // this class passes 0 for id.
        return CluObjectData(
            id,
            widgetId,
            converter.parseReferenceType(dto.callType.name),
            findByCluName(clus, dto.cluId)?.id,
            dto.objectName,
            dto.index,
            valueName ?: "",
            "",
            dto.objectId ?: "",
            dto.featureId ?: ""
        )
    }

    /**
     * Zapisuje akcję widgetu (pustą, gdy brak akcji) i zwraca link do CLU
     */
    private fun saveAction(
        action: ActionDto?,
        widgetId: Long,
        clus: List<Clu>,
        link: Long?
    ): Long? {

        // A null action still writes one row. It carries the caller's link, callType ATTRIBUTE,
        // event CLICK, a null paramType, EMPTY in every string field, and 0 as the third argument.
        if (action == null) {

            userInterfaceDao.addWidgetAction(
                WidgetAction(
                    0,
                    widgetId,
                    0,
                    cluId = link,
                    callType = ParamKind.ATTRIBUTE,
                    event = ClickState.CLICK,
                    objectName ="EMPTY",
                    index = "EMPTY",
                    value = "EMPTY",
                    methodId = "EMPTY",
                    paramId = "EMPTY",
                    paramType = null,
                    featureId = "EMPTY",
                    objectId = "EMPTY"
                )
            )

            // Returns the caller's link unchanged. In a chain, the last resolved CLU therefore
            // carries over past any number of null actions.
            return link
        } else {

            // This mapping (callType, event, objectName, index, value, methodId, paramId,
            // paramType, featureId to featureId, objectId) is repeated by hand in
            // saveEventScheduler and saveGeneric. Keep every copy the same.
            val actionDto = WidgetAction(
                0,
                widgetId,
                0,
                cluId = findByCluName(clus, action.cluId)?.id,
                callType = converter.parseCallType(action.callType.name),
                event = converter.parseTrigger(action.event.name),
                objectName = action.objectName,
                index = action.index,
                value = action.value,
                methodId = action.methodId,
                paramId = action.paramId,
                paramType = getParamType(action.paramType),
                featureId = action.featureId,
                objectId = action.objectId
            )
            // This row always has 0 as its third argument. The inline copies in saveEventScheduler
            // and saveGeneric pass a value row's id there instead.
            userInterfaceDao.addWidgetAction(actionDto)

            // Returns this action's own CLU, or null when its cluId matches no Clu. The lookup
            // gives the same result as the one above because clus does not change between them. A
            // null here replaces the caller's link for every later step of a chain.
            return findByCluName(clus, action.cluId)?.id
        }
    }

    /**
     * Returns the first RpcParamType entry, in declaration order, whose cluName equals name, or
     * null when none does. Every WidgetAction built here uses it. Action rows in saveComponents
     * take no paramType.
     */
    fun getParamType(name: String?): RpcParamType? {
        return RpcParamType.entries.find { it.cluName == name }
    }

    /**
     * Copies min and max into a new Range. Returns null when the component has no range.
     */
    private fun toRange(dto: ComponentDto): Range? {
        return dto.range?.let { r -> Range(r.min, r.max) }
    }

    /**
     * Compares name with Clu.externalId. When several Clus share an externalId, the first one
     * wins. An empty list or no match gives null.
     */
    private fun findByCluName(clus: List<Clu>,name: String):  Clu? {
        return clus.find { it.externalId == name }
    }

    //zapis wartości (pustej, gdy brak ValueDto)

    private fun saveValue(
        dto: ValueDto?,
        widgetId: Long,
        clus: List<Clu>,
        link: Long?
    ): Long {

        // The link argument only reaches the placeholder row written for a null dto. A non-null
        // dto takes its link from its own cluId in createValueEntity, so the link callers pass has
        // no effect there. Both branches return whatever userInterfaceDao.addCluObjectData returns.
        return if (dto == null) {

            // An EMPTY value row has callType ATTRIBUTE, objectName and index set to EMPTY, and
            // the caller's link as cluId. Its other columns take the CluObjectData defaults.
            userInterfaceDao.addCluObjectData(
                CluObjectData(
                    0,
                    widgetId = widgetId,
                    callType = ReferenceType.ATTRIBUTE,
                    cluId = link,
                    objectName = "EMPTY",
                    index = "EMPTY"
                )
            )

        } else {

            // Writes the same row createValueEntity builds elsewhere, with an empty valueName. The
            // link argument is not consulted.
            userInterfaceDao.addCluObjectData(createValueEntity(clus, dto, 0, widgetId))
        }
    }
}
