/*
 * Turns a generic WidgetContent into the typed widget class that its widget type calls for, so
 * views can read named fields instead of list positions. map picks a builder by widget.type. Each
 * builder creates the typed object from content.widget, copies over components, cluObjectData,
 * cluActions and, in most cases, cluObjectValue, and fills its fields from fixed indices in those
 * lists. Most builders index the lists directly, so a list shorter than its type expects throws;
 * getOrNull marks the entries that may be missing. The object holds no state, so calls need no
 * order.
 */
package app.core

import converters.ProtocolConverters
import app.model.UnitType
import app.model.WidgetContent
import widget.AcComponent
import widget.AcWidget
import widget.ContactorSensorComponent
import widget.ContactorSensorObject
import widget.DimmerComponent
import widget.DimmerWidget
import widget.DualComponentWidget
import widget.FiveButtonWidget
import widget.KeyGridWidget
import widget.LockButtonComponent
import widget.MediaControlWidget
import widget.RemoteKeypadWidget
import widget.ExtendedRemoteWidget
import widget.SensorWidgetData
import widget.SideComponentWidget
import widget.SixButtonWidget
import widget.SliderComponent
import widget.SliderWidget
import widget.TextIconWidget
import widget.SingleButtonWidget
import widget.ThermostatComponent
import widget.ThermostatWidget
import widget.ValueComponent
import widget.ValueComponentWidget
import widget.ValueWidget
import app.widget4.WidgetType2

object DeviceStateMapper {
    /**
     * Needs at least 13 data entries and 2 values. Data entries 0 to 6 fill the first seven
     * arguments in order, then comes entry 12, then entries 7 to 11, so from that point the
     * argument order differs from the list order. Values 0 and 1 supply the last two numbers.
     */
    private fun mapCoolMaster(content: WidgetContent): WidgetContent = AcWidget(content.widget).apply {
        components = content.components
        cluObjectData = content.cluObjectData
        cluActions = content.cluActions
        cluObjectValue = content.cluObjectValue
        acComponent = AcComponent(
            content.cluObjectData[0],
            content.cluObjectData[1],
            content.cluObjectData[2],
            content.cluObjectData[3],
            content.cluObjectData[4],
            content.cluObjectData[5],
            content.cluObjectData[6],
            content.cluObjectData[12],
            content.cluObjectData[7],
            content.cluObjectData[8],
            content.cluObjectData[9],
            content.cluObjectData[10],
            content.cluObjectData[11],
            content.cluObjectValue[0].numberValue,
            content.cluObjectValue[1].numberValue,
        )
    }

    /**
     * Reads only with getOrNull, so short lists never throw here: entry 0 becomes secondary and
     * entry 1 primary, each null when absent. With a single entry, primary is null.
     */
    private fun mapAudioRemote(content: WidgetContent): WidgetContent = MediaControlWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        cluObjectValue = content.cluObjectValue
        secondary = content.cluObjectData.getOrNull(0)
        primary = content.cluObjectData.getOrNull(1)
    }

    private fun mapContactSensorDouble(content: WidgetContent): WidgetContent = DualComponentWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        cluObjectValue = content.cluObjectValue
        // Left side: values 0 to 3 as text, value 8 as an optional number, data entry 0 and action
        // 0. The right side uses values 4 to 7, value 9, data entry 1 and action 1. Ten values are
        // read, but only the first eight must exist.
        componentLeft = ContactorSensorComponent(
            content.cluObjectValue[0].textValue,
            content.cluObjectValue[1].textValue,
            content.cluObjectValue[2].textValue,
            content.cluObjectValue[3].textValue,
            content.cluObjectValue.getOrNull(8)?.numberValue,
            ContactorSensorObject(
                value = content.cluObjectData[0],
                actionClick = this.cluActions[0]
            ),
        )
        componentRight = ContactorSensorComponent(
            content.cluObjectValue[4].textValue,
            content.cluObjectValue[5].textValue,
            content.cluObjectValue[6].textValue,
            content.cluObjectValue[7].textValue,
            content.cluObjectValue.getOrNull(9)?.numberValue,
            ContactorSensorObject(
                value = content.cluObjectData[1],
                actionClick = this.cluActions[1]
            ),
        )
    }

    private fun mapContactSensor(content: WidgetContent): WidgetContent = ValueWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        cluObjectValue = content.cluObjectValue
        // Needs values 0 and 1, data entry 0 and action 0. Value 2 is an optional number and is
        // null when the list holds only two values.
        value = ContactorSensorObject(
            content.cluObjectValue[0].textValue,
            content.cluObjectValue[1].textValue,
            content.cluObjectValue.getOrNull(2)?.numberValue,
            content.cluObjectData[0],
            this.cluActions[0]
        )
    }

    private fun mapDimmer(content: WidgetContent): WidgetContent = DimmerWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        cluObjectValue = content.cluObjectValue
        // With no data entries, dimmerComponent is not set here and no value or action is read.
        // With at least one entry, values 0 to 3 and actions 0 to 2 must exist.
        if (cluObjectData.isNotEmpty()) {
            // Value 2 is truncated to Int, so 2.9 becomes 2. The unit is always PERCENT, whatever
            // the values say, and the indication is parsed from value 3's text.
            dimmerComponent = DimmerComponent(
                cluObjectData[0],
                cluObjectValue[0].numberValue,
                cluObjectValue[1].numberValue,
                cluObjectValue[2].numberValue.toInt(),
                unit = UnitType.PERCENT,
                indication = ProtocolConverters().parseIndication(content.cluObjectValue[3].textValue).toStateViewOf(),
                this.cluActions[0],
                this.cluActions[1],
                this.cluActions[2],
            )
        }
    }

    private fun mapEventScheduler(content: WidgetContent): WidgetContent = SixButtonWidget(content.widget).apply {
        components = content.components
        cluObjectData = content.cluObjectData
        cluActions = content.cluActions
        // Needs at least six data entries. Any entries past the sixth stay only in cluObjectData.
        first = content.cluObjectData[0]
        second = content.cluObjectData[1]
        third = content.cluObjectData[2]
        fourth = content.cluObjectData[3]
        fifth = content.cluObjectData[4]
        sixth = content.cluObjectData[5]
    }

    private fun mapIntercom(content: WidgetContent): WidgetContent {
        // An input that is already a TextIconWidget comes back as the same object, so mapping it
        // again neither rebuilds it nor reads its values.
        if (content is TextIconWidget) return content
        val widgetTextIcon = TextIconWidget(content.widget)
        val widgetTextIconWidget = widgetTextIcon.apply {
            components = content.components
            cluObjectData = content.cluObjectData
            cluActions = content.cluActions
            hint = content.cluObjectValue[0].textValue
            text = content.cluObjectValue[1].textValue
            caption = content.cluObjectValue[2].textValue
            // Needs values 0 to 6. Each lock flag is true only when its number is exactly 1F: 1.0
            // gives true, while 0.99 or 2.0 give false.
            icon = LockButtonComponent(
                content.cluObjectValue[3].textValue,
                content.cluObjectValue[4].numberValue == 1F
            )
            secondaryIcon = LockButtonComponent(
                content.cluObjectValue[5].textValue,
                content.cluObjectValue[6].numberValue == 1F
            )
        }
        return widgetTextIconWidget
    }

    private fun mapMultisensor(content: WidgetContent): WidgetContent {
        val keyGridWidget = KeyGridWidget(content.widget)
        keyGridWidget.apply {
            components = content.components
            cluActions = content.cluActions
            cluObjectData = content.cluObjectData
            cluObjectValue = content.cluObjectValue

            // Each sensor kind takes its first four matching entries plus the last one. With fewer
            // than five matches, the last slot repeats an earlier entry. For example, three
            // TEMPERATURE entries fill slots 0, 1 and 2, leave slot 3 null, and put entry 2 in the
            // last slot. With no match, the sensor is null.
            val filterTemperature = cluObjectData.filter { it.valueName == "TEMPERATURE" }
            first = filterTemperature.lastOrNull()?.let { last -> SensorWidgetData(
                filterTemperature.getOrNull(0),
                filterTemperature.getOrNull(1),
                filterTemperature.getOrNull(2),
                filterTemperature.getOrNull(3),
                last
            ) }

            // Matching on valueName is exact and case-sensitive. An entry whose name is none of
            // the seven goes into no slot, though it stays in cluObjectData.
            val filterLight = cluObjectData.filter { it.valueName == "LIGHT" }
            second = filterLight.lastOrNull()?.let { last -> SensorWidgetData(
                filterLight.getOrNull(0),
                filterLight.getOrNull(1),
                filterLight.getOrNull(2),
                filterLight.getOrNull(3),
                last
            ) }

            val filterHumidity = cluObjectData.filter { it.valueName == "HUMIDITY" }
            third = filterHumidity.lastOrNull()?.let { last -> SensorWidgetData(
                filterHumidity.getOrNull(0),
                filterHumidity.getOrNull(1),
                filterHumidity.getOrNull(2),
                filterHumidity.getOrNull(3),
                last
            ) }

            val filterPressure = cluObjectData.filter { it.valueName == "PRESSURE" }
            fourth = filterPressure.lastOrNull()?.let { last -> SensorWidgetData(
                filterPressure.getOrNull(0),
                filterPressure.getOrNull(1),
                filterPressure.getOrNull(2),
                filterPressure.getOrNull(3),
                last
            ) }

            val filterAirCo2 = cluObjectData.filter { it.valueName == "AIR_CO2" }
            fifth = filterAirCo2.lastOrNull()?.let { last -> SensorWidgetData(
                filterAirCo2.getOrNull(0),
                filterAirCo2.getOrNull(1),
                filterAirCo2.getOrNull(2),
                filterAirCo2.getOrNull(3),
                last
            ) }

            val filterAirCo = cluObjectData.filter { it.valueName == "AIR_VCO" }
            sixth = filterAirCo.lastOrNull()?.let { last -> SensorWidgetData(
                filterAirCo.getOrNull(0),
                filterAirCo.getOrNull(1),
                filterAirCo.getOrNull(2),
                filterAirCo.getOrNull(3),
                last
            ) }

            val filterSound = cluObjectData.filter { it.valueName == "SOUND" }
            seventh = filterSound.lastOrNull()?.let { last -> SensorWidgetData(
                filterSound.getOrNull(0),
                filterSound.getOrNull(1),
                filterSound.getOrNull(2),
                filterSound.getOrNull(3),
                last
            ) }

            // Takes the first value, so an empty value list throws NoSuchElementException even
            // when sensors were found.
            eighth = content.cluObjectValue.first()
        }

        return keyGridWidget
    }

    private fun mapRollerShutter(content: WidgetContent): WidgetContent = ExtendedRemoteWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        // Only an empty data list is guarded here. Once it is non-empty, data entries 0 to 2 and
        // the writer's 17 actions must exist or this throws. Data entries 3 and 4 are never read.
        if (cluObjectData.isNotEmpty()) {
            seventh = cluObjectData[0]
            eleventh = cluObjectData[1]
            twelfth = cluObjectData[2]
            // fifteenth is assigned only when entry 5 exists; otherwise it keeps the value the new
            // widget starts with. By contrast, eighth, ninth, tenth and fourteenth below become
            // null when their entries are missing.
            cluObjectData.getOrNull(5)?.let { fifteenth = it }
            // Entry 2 has already been read by index above, so this yields that same entry and is
            // never null here.
            thirteenth = cluObjectData.getOrNull(2)
            eighth = cluObjectData.getOrNull(7)
            ninth = cluObjectData.getOrNull(8)
            tenth = cluObjectData.getOrNull(9)
            fourteenth = cluObjectData.getOrNull(10)
            // Actions are read by index 9, 1, 6, 14 and 2, so the highest required index is 14.
            // Action 3 is read with getOrNull, but once index 14 has been read it is present.
            fifth = this.cluActions[9]
            sixth = this.cluActions[1]
            third = this.cluActions[6]
            fourth = this.cluActions[14]
            first = this.cluActions[2]
            second = this.cluActions.getOrNull(3)
        }
    }

    private fun mapScheduler(content: WidgetContent): WidgetContent =
        FiveButtonWidget(content.widget).apply {
            components = content.components
            cluObjectData = content.cluObjectData
            cluActions = content.cluActions
            // Needs five data entries. Entries 0 and 1 go to first and second, but entry 2 goes to
            // fifth and entries 3 and 4 go to third and fourth, so the field order differs from
            // the list order.
            first = content.cluObjectData[0]
            second = content.cluObjectData[1]
            fifth = content.cluObjectData[2]
            third = content.cluObjectData[3]
            fourth = content.cluObjectData[4]
            cluActions = content.cluActions
        }

    private fun mapText(content: WidgetContent): WidgetContent = SingleButtonWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        // Needs at least one data entry. The button is entry 0, and no further entry gets a field.
        button = content.cluObjectData[0]
    }

    private fun mapThermostat(content: WidgetContent): WidgetContent = ThermostatWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        cluObjectValue = content.cluObjectValue

        // Needs data entries 0 to 7, actions 0 to 5 and value 0. Each of data entries 0 to 3 is
        // followed by the action with the same index. Entry 4 has no action after it, entries 5
        // and 6 are followed by actions 4 and 5, and entry 7 stands alone. Data entries 8 and 9
        // with actions 6 and 7, and data entry 10, are optional and become null when absent.
        thermostatComponent = ThermostatComponent(
            content.cluObjectData[0],
            this.cluActions[0],
            content.cluObjectData[1],
            this.cluActions[1],
            content.cluObjectData[2],
            this.cluActions[2],
            content.cluObjectData[3],
            this.cluActions[3],
            content.cluObjectData[4],
            content.cluObjectData[5],
            this.cluActions[4],
            content.cluObjectData[6],
            this.cluActions[5],
            content.cluObjectData[7],

            content.cluObjectData.getOrNull(8),
            cluActions.getOrNull(6),

            content.cluObjectData.getOrNull(9),
            cluActions.getOrNull(7),

            content.cluObjectData.getOrNull(10),

            content.cluObjectValue[0]
        )

    }

    /**
     * Copies the four lists and sets no typed field, so it reads no position and never throws on
     * short lists.
     */
    private fun mapTvRemote(content: WidgetContent): WidgetContent = RemoteKeypadWidget(content.widget).apply {
        components = content.components
        cluObjectData = content.cluObjectData
        cluActions = content.cluActions
        cluObjectValue = content.cluObjectValue
    }

    private fun mapSlider(content: WidgetContent): WidgetContent = SliderWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        cluObjectValue = content.cluObjectValue
        // With no data entries, sliderComponent is not set here. With at least one, values 0 to 4
        // and action 0 must exist. Value 2 is truncated to Int, value 3's text is parsed as the
        // unit and value 4's text as the indication. Action 1 is optional.
        if (cluObjectData.isNotEmpty()) {
            sliderComponent = SliderComponent(
                cluObjectData[0],
                cluObjectValue[0].numberValue,
                cluObjectValue[1].numberValue,
                cluObjectValue[2].numberValue.toInt(),
                ProtocolConverters().parseUnit(cluObjectValue[3].textValue),
                ProtocolConverters().parseIndication(content.cluObjectValue[4].textValue).toStateViewOf(),
                cluActions[0],
                cluActions.getOrNull(1)
            )
        }
    }

    private fun mapValueDouble(content: WidgetContent): WidgetContent = SideComponentWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        cluObjectValue = content.cluObjectValue
        // Needs ten values and two data entries. Each side takes five consecutive values, 0 to 4
        // for the left and 5 to 9 for the right: two texts, a unit, a value type and a number
        // truncated to Int. The left side adds data entry 0 and the right side data entry 1.
        componentLeft = ValueComponent(
            content.cluObjectValue[0].textValue,
            content.cluObjectValue[1].textValue,
            ProtocolConverters().parseUnit(content.cluObjectValue[2].textValue),
            ProtocolConverters().parseValueType(content.cluObjectValue[3].textValue),
            content.cluObjectValue[4].numberValue.toInt(),
            content.cluObjectData[0]
        )
        componentRight = ValueComponent(
            content.cluObjectValue[5].textValue,
            cluObjectValue[6].textValue,
            ProtocolConverters().parseUnit(content.cluObjectValue[7].textValue),
            ProtocolConverters().parseValueType(content.cluObjectValue[8].textValue),
            content.cluObjectValue[9].numberValue.toInt(),
            content.cluObjectData[1]
        )
    }

    private fun mapValueV2(content: WidgetContent): WidgetContent = ValueComponentWidget(content.widget).apply {
        components = content.components
        cluActions = content.cluActions
        cluObjectData = content.cluObjectData
        cluObjectValue = content.cluObjectValue
        // The two texts come from the widget itself rather than from the values, with an empty
        // string when label or icon is null. Values 0 to 2 give the unit, the value type and the
        // truncated number, and data entry 0 gives the value.
        value = ValueComponent(
            content.widget.label ?: "",
            content.widget.icon ?: "",
            ProtocolConverters().parseUnit(content.cluObjectValue[0].textValue),
            ProtocolConverters().parseValueType(content.cluObjectValue[1].textValue),
            content.cluObjectValue[2].numberValue.toInt(),
            content.cluObjectData[0]
        )
    }

    /**
     * Chooses the builder by widget.type alone. Each listed type yields a new object, except an
     * INTERCOM input that is already a TextIconWidget. Any exception thrown by a builder reaches
     * the caller.
     */
    fun map(wwc: WidgetContent): WidgetContent {
        return when (wwc.widget.type) {
            WidgetType2.COOL_MASTER -> mapCoolMaster(wwc)
            WidgetType2.AUDIO_REMOTE_CONTROL -> mapAudioRemote(wwc)
            WidgetType2.CONTACT_SENSOR_DOUBLE -> mapContactSensorDouble(wwc)
            WidgetType2.CONTACT_SENSOR -> mapContactSensor(wwc)
            WidgetType2.DIMMER_V2 -> mapDimmer(wwc)
            WidgetType2.EVENT_SCHEDULER -> mapEventScheduler(wwc)
            WidgetType2.INTERCOM -> mapIntercom(wwc)
            WidgetType2.MULTISENSOR -> mapMultisensor(wwc)
            WidgetType2.ROLLER_SHUTTER_V3 -> mapRollerShutter(wwc)
            WidgetType2.SCHEDULER -> mapScheduler(wwc)
            WidgetType2.TEXT -> mapText(wwc)
            WidgetType2.THERMOSTAT_V2 -> mapThermostat(wwc)
            WidgetType2.TV_REMOTE_CONTROL -> mapTvRemote(wwc)
            WidgetType2.SLIDER -> mapSlider(wwc)
            WidgetType2.VALUE_DOUBLE -> mapValueDouble(wwc)
            WidgetType2.VALUE_V2 -> mapValueV2(wwc)
            else -> {
                // A type without a builder returns the same object, untouched.
                wwc
            }
        }
    }
}
