package app.core

import app.model.CluObjectData
import app.model.CluObjectValue
import app.model.StateKind
import app.model.UnitType
import app.model.ValueType
import app.model.WidgetAction
import app.model.WidgetContent
import app.widget4.WidgetType2
import widget.AcComponent
import widget.AcWidget
import widget.ContactorSensorComponent
import widget.ContactorSensorObject
import widget.DimmerComponent
import widget.DimmerWidget
import widget.DualComponentWidget
import widget.ExtendedRemoteWidget
import widget.FiveButtonWidget
import widget.KeyGridWidget
import widget.MediaControlWidget
import widget.RemoteKeypadWidget
import widget.SensorWidgetData
import widget.SideComponentWidget
import widget.SingleButtonWidget
import widget.SixButtonWidget
import widget.SliderComponent
import widget.SliderWidget
import widget.ThermostatComponent
import widget.ThermostatWidget
import widget.ValueComponent
import widget.ValueComponentWidget
import widget.ValueWidget

/**
 * Turns a stored widget row into the typed row of its widget type. The rows of the newer widget
 * types keep their objects, actions and display values in the order the interface writer stores
 * them (WidgetRecordWriter); every other type comes back as it is.
 */
object DeviceStateMapper {

    fun map(wwc: WidgetContent): WidgetContent {
        val row = when (wwc.widget.type) {
            WidgetType2.ROLLER_SHUTTER_V3 -> rollerShutter(wwc)
            WidgetType2.TV_REMOTE_CONTROL -> RemoteKeypadWidget(wwc.widget)
            WidgetType2.AUDIO_REMOTE_CONTROL -> media(wwc)
            WidgetType2.COOL_MASTER -> ac(wwc)
            WidgetType2.MULTISENSOR -> multiSensor(wwc)
            WidgetType2.DIMMER_V2 -> dimmer(wwc)
            WidgetType2.SLIDER -> slider(wwc)
            WidgetType2.THERMOSTAT_V2 -> thermostat(wwc)
            WidgetType2.EVENT_SCHEDULER -> eventScheduler(wwc)
            WidgetType2.SCHEDULER -> scheduler(wwc)
            WidgetType2.CONTACT_SENSOR -> contactSensor(wwc)
            WidgetType2.CONTACT_SENSOR_DOUBLE -> contactSensorDouble(wwc)
            WidgetType2.VALUE_V2 -> valueV2(wwc)
            WidgetType2.VALUE_DOUBLE -> valueDouble(wwc)
            WidgetType2.TEXT -> SingleButtonWidget(wwc.widget).apply { button = wwc.data(0) }
            else -> return wwc
        }
        row.components = wwc.components
        row.cluActions = wwc.cluActions
        row.cluObjectData = wwc.cluObjectData
        row.cluObjectValue = wwc.cluObjectValue
        return row
    }

    // A slot the writer filled with its "EMPTY" placeholder counts as missing.
    private fun WidgetContent.action(index: Int): WidgetAction? =
        cluActions.getOrNull(index)?.takeIf { it.objectName != "EMPTY" }

    private fun WidgetContent.data(index: Int): CluObjectData? =
        cluObjectData.getOrNull(index)?.takeIf { it.objectName != "EMPTY" }

    private fun WidgetContent.number(index: Int): Float? = cluObjectValue.getOrNull(index)?.numberValue

    private fun WidgetContent.text(index: Int): String? = cluObjectValue.getOrNull(index)?.textValue

    private fun unitOf(text: String?): UnitType =
        UnitType.values().firstOrNull { it.name == text } ?: UnitType.UNKNOWN

    private fun valueTypeOf(text: String?): ValueType =
        ValueType.values().firstOrNull { it.name == text } ?: ValueType.STRING

    // Actions: reverse position, mechanical offset, up, down, start, voltage type, stop,
    // calibration, up max time, lamel position, hold down, lamel down, hold up, lamel up, position,
    // lamel timeout, down max time. Values: state, position, lamel position, up, down, reverse
    // position, lamel timeout, then the optional ones.
    private fun rollerShutter(wwc: WidgetContent) = ExtendedRemoteWidget(wwc.widget).apply {
        first = wwc.action(2)
        second = wwc.action(3)
        third = wwc.action(6)
        fourth = wwc.action(14)
        fifth = wwc.action(9)
        sixth = wwc.action(4)
        seventh = wwc.data(0)
        eighth = wwc.data(3)
        ninth = wwc.data(4)
        tenth = wwc.data(6)
        eleventh = wwc.data(1)
        twelfth = wwc.data(2)
        thirteenth = wwc.data(2)
        fourteenth = wwc.data(7)
        fifteenth = wwc.data(5)
    }

    // Values: track title, artist name; the actions follow MediaKey.
    private fun media(wwc: WidgetContent) = MediaControlWidget(wwc.widget).apply {
        primary = wwc.data(0)
        secondary = wwc.data(1)
    }

    // Values: id, units, modes, fan speeds, louver positions, state, mode, target temperature,
    // fan speed, louver position, ambient temperature, failure code, status. The display values
    // are the ambient and target temperatures.
    private fun ac(wwc: WidgetContent) = AcWidget(wwc.widget).apply {
        val d = wwc.cluObjectData
        acComponent = AcComponent(
            coolMasterID = d[0], uids = d[1], supportedModes = d[2], supportedFanSpeeds = d[3],
            supportedLouverPositions = d[4], state = d[5], mode = d[6], status = d[12],
            targetTemp = d[7], fanSpeed = d[8], louverPosition = d[9], ambientTemp = d[10],
            failureCode = d[11], minTemp = wwc.number(0) ?: 0f, maxTemp = wwc.number(1) ?: 0f
        )
    }

    // Each sensor stores the present ones of threshold, sensitivity, min, max and value, in that
    // order, under its sensor name; the enabled flag is the only display value.
    private fun multiSensor(wwc: WidgetContent) = KeyGridWidget(wwc.widget).apply {
        fun sensor(name: String): SensorWidgetData? {
            val data = wwc.cluObjectData.filter { it.valueName == name }
            val value = data.lastOrNull() ?: return null
            return SensorWidgetData(
                threshold = data.getOrNull(0)?.takeIf { data.size > 4 },
                sensitivity = data.getOrNull(1)?.takeIf { data.size > 4 },
                minValue = data.getOrNull(data.size - 3)?.takeIf { data.size > 2 },
                maxValue = data.getOrNull(data.size - 2)?.takeIf { data.size > 2 },
                value = value
            )
        }
        first = sensor("TEMPERATURE")
        second = sensor("LIGHT")
        third = sensor("HUMIDITY")
        fourth = sensor("PRESSURE")
        fifth = sensor("AIR_CO2")
        sixth = sensor("AIR_VCO")
        seventh = sensor("SOUND")
        eighth = wwc.cluObjectValue.firstOrNull()
    }

    // Value, then the set-value, on and off actions; display values: min, max, precision.
    private fun dimmer(wwc: WidgetContent) = DimmerWidget(wwc.widget).apply {
        dimmerComponent = DimmerComponent(
            value = wwc.data(0),
            min = wwc.number(0),
            max = wwc.number(1),
            precision = wwc.number(2)?.toInt() ?: 0,
            actionSetValue = wwc.action(0),
            actionOn = wwc.action(1),
            actionOff = wwc.action(2)
        )
    }

    // Value, then the set-value and click actions; display values: min, max, precision, then the
    // optional value type, unit and indication, told apart by their names.
    private fun slider(wwc: WidgetContent) = SliderWidget(wwc.widget).apply {
        val texts = wwc.cluObjectValue.map { it.textValue }
        sliderComponent = SliderComponent(
            value = wwc.data(0),
            min = wwc.number(0),
            max = wwc.number(1),
            precision = wwc.number(2)?.toInt(),
            unit = texts.map(::unitOf).firstOrNull { it != UnitType.UNKNOWN } ?: UnitType.UNKNOWN,
            indication = StateKind.values().firstOrNull { it.name in texts }?.toStateViewOf(),
            actionSetValue = wwc.action(0),
            actionClick = wwc.action(1)
        )
    }

    // Values and their setters, in order: max (set), min (set), target (set), current, mode
    // (set), control output, schedule (set), state (set), control direction (set), fan mode
    // (set), fan output. The ambient temperature is the one display value.
    private fun thermostat(wwc: WidgetContent) = ThermostatWidget(wwc.widget).apply {
        val d = wwc.cluObjectData
        val a = wwc.cluActions
        thermostatComponent = ThermostatComponent(
            maxTemperature = d[0], setMaxTemperatureAction = a[0],
            minTemperature = d[1], setMinTemperatureAction = a[1],
            targetTemp = d[2], setTargetTempAction = a[2],
            currentTemperature = d[3],
            setModeAction = a[3], mode = d[4],
            controlOutValue = d[5],
            setScheduleDataAction = a[4], scheduleData = d[6],
            setStateAction = a[5], state = d[7],
            controlDirection = wwc.data(8), setControlDirection = wwc.action(6),
            fanSpeed = wwc.data(9), setFanSpeed = wwc.action(7),
            fanControlOutValue = wwc.data(10),
            noOfFanSpeed = wwc.cluObjectValue.firstOrNull() ?: CluObjectValue(0, wwc.widget.id)
        )
    }

    // State, rule space, current rule, next rule, rule count, rule list.
    private fun eventScheduler(wwc: WidgetContent) = SixButtonWidget(wwc.widget).apply {
        first = wwc.data(0)
        second = wwc.data(1)
        third = wwc.data(2)
        fourth = wwc.data(3)
        fifth = wwc.data(4)
        sixth = wwc.data(5)
    }

    // Main value, then the second to fifth values.
    private fun scheduler(wwc: WidgetContent) = FiveButtonWidget(wwc.widget).apply {
        first = wwc.data(0)
        second = wwc.data(1)
        third = wwc.data(2)
        fourth = wwc.data(3)
        fifth = wwc.data(4)
    }

    // Click action and value; display values: on and off indication, reverse state.
    private fun contactSensor(wwc: WidgetContent) = ValueWidget(wwc.widget).apply {
        value = ContactorSensorObject(
            onIndication = wwc.text(0),
            offIndication = wwc.text(1),
            reverseState = wwc.number(2),
            value = wwc.data(0),
            actionClick = wwc.action(0)
        )
    }

    // Per side: click action and value; display values: label, icon, on and off indication, and
    // the reverse states after the right side's texts.
    private fun contactSensorDouble(wwc: WidgetContent) = DualComponentWidget(wwc.widget).apply {
        fun side(index: Int, texts: Int, reverse: Int) = ContactorSensorComponent(
            label = wwc.text(texts),
            icon = wwc.text(texts + 1),
            onIndication = wwc.text(texts + 2),
            offIndication = wwc.text(texts + 3),
            reverseState = wwc.number(reverse),
            value = ContactorSensorObject(
                onIndication = wwc.text(texts + 2),
                offIndication = wwc.text(texts + 3),
                reverseState = wwc.number(reverse),
                value = wwc.data(index),
                actionClick = wwc.cluActions.getOrNull(index) // kept when "EMPTY": the tile's labels and icons check for it
            )
        )
        componentLeft = side(0, 0, 8)
        componentRight = side(1, 4, 9)
    }

    // The value; display values: unit, value type, precision.
    private fun valueV2(wwc: WidgetContent) = ValueComponentWidget(wwc.widget).apply {
        value = ValueComponent(
            label = wwc.widget.label ?: "",
            icon = wwc.widget.icon ?: "",
            unit = unitOf(wwc.text(0)),
            valueType = valueTypeOf(wwc.text(1)),
            precision = wwc.number(2)?.toInt() ?: 0,
            value = wwc.cluObjectData[0]
        )
    }

    // Per side: the value; display values: label, icon, unit, value type, precision.
    private fun valueDouble(wwc: WidgetContent) = SideComponentWidget(wwc.widget).apply {
        fun side(index: Int) = ValueComponent(
            label = wwc.text(index * 5) ?: "",
            icon = wwc.text(index * 5 + 1) ?: "",
            unit = unitOf(wwc.text(index * 5 + 2)),
            valueType = valueTypeOf(wwc.text(index * 5 + 3)),
            precision = wwc.number(index * 5 + 4)?.toInt() ?: 0,
            value = wwc.cluObjectData[index]
        )
        componentLeft = side(0)
        componentRight = side(1)
    }
}
