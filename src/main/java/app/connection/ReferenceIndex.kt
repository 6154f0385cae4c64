/*
 * Turns a list of widget contents into maps from a CLU id to the attributes read on that CLU. Each
 * of the two widget builds works in two passes over the rows from mapRows. First, every component
 * that has a state adds its state reference. Then each row with CLU object data is sent by widget
 * class to a private handler that adds that widget's own parts. The handlers share only the map
 * passed in, every write goes through the add extension, and each build returns a map created
 * inside that call. The full and filtered builds differ in which component types pass the first
 * step, which widget classes are handled, and the fullRules flag given to the AC and thermostat
 * handlers; the variable build does only the first kind of step, on components passed in directly.
 */
package app.connection

import app.core.mapRows
import app.model.ReferenceType
import app.model.CluObjectData
import app.model.Component
import app.model.WidgetContent
import app.model.ComponentState
import app.model.isInvalid
import app.model.toPayload
import model.CluAttribute
import app.widget4.WidgetType
import widget.AcWidget
import widget.DimmerWidget
import widget.DualComponentWidget
import widget.ExtendedRemoteWidget
import widget.FiveButtonWidget
import widget.KeyGridWidget
import widget.MediaControlWidget
import widget.SideComponentWidget
import widget.SingleButtonWidget
import widget.SixButtonWidget
import widget.SliderWidget
import widget.ThermostatWidget
import widget.ValueComponentWidget
import widget.ValueWidget

/**
 * Every map here is made with linkedMapOf, so keys keep insertion order and the order of add calls
 * decides the key order of the result.
 */
private typealias RefIndex = MutableMap<Long, MutableSet<CluAttribute>>

/**
 * Builds indexes from a CLU id to the set of attributes that the widgets
 * of a list of rows refer to on that CLU.
 */
object ReferenceIndex {

    // A VARIABLE reference drops the object name: with index 3, a VARIABLE entry becomes
    // CluAttribute(null, 3), while any other call type keeps its objectName beside 3.
    private fun CluObjectData.toRef() =
        CluAttribute(if (callType == ReferenceType.VARIABLE) null else objectName, index)

    // Same rule as toRef, applied to a component state; the handlers reach it through toPayload
    // for parts held as object data.
    private fun ComponentState.toVarRef() =
        CluAttribute(if (callType == ReferenceType.VARIABLE) null else objectName, index)

    // Stores a copy of the id's current set with the attribute added.
    private fun RefIndex.add(objectId: Long, itemId: CluAttribute) {
        (this[objectId]?.toMutableSet() ?: mutableSetOf()).also {
            // For example, with 5 mapped to {a}, add(5, b) stores a new set {a, b} under 5, and
            // add(7, c) creates {c} under 7; the copy is a LinkedHashSet, so elements keep the
            // order they were first added and a repeated element keeps its first place.
            it.add(itemId)
            this[objectId] = it
        }
    }

    private fun handleReturn(t: FiveButtonWidget, map: RefIndex) {
        // first is required, and a null here or in any cluId throws and aborts the whole build;
        // the optional second part is filed under its own cluId, not first's.
        val first = t.first!!
        map.add(first.cluId!!, first.toPayload().toVarRef())
        t.second?.let { map.add(it.cluId!!, it.toRef()) }
    }

    private fun handleUnary(v: SingleButtonWidget, map: RefIndex) {
        val button = v.button!!
        map.add(button.cluId!!, button.toRef())
    }

    private fun handleBinaryFirst(m: ValueWidget, map: RefIndex) {
        // Entry 0 always exists here because both builds only dispatch rows whose cluObjectData is
        // non-empty; the optional value's reference is filed under entry 0's cluId.
        m.cluObjectData[0].let {
            map.add(it.cluId!!, it.toRef())
            m.value.value?.let { other -> map.add(it.cluId!!, other.toRef()) }
        }
    }

    private fun handleTernary(n: DualComponentWidget, map: RefIndex) {
        // Reads entries 0 and 1, so the row needs at least two entries; the left component pairs
        // with entry 0 and the right with entry 1, each filed under that entry's cluId.
        n.cluObjectData[0].let {
            map.add(it.cluId!!, it.toRef())
            n.componentLeft.value.value?.let { ob -> map.add(it.cluId!!, ob.toRef()) }
        }
        n.cluObjectData[1].let {
            map.add(it.cluId!!, it.toRef())
            n.componentRight.value.value?.let { ob -> map.add(it.cluId!!, ob.toRef()) }
        }
    }

    private fun handleAssign(k: AcWidget, map: RefIndex, fullRules: Boolean) {
        k.acComponent.let { ac ->
            map.add(ac.mode.cluId!!, ac.mode.toPayload().toVarRef())
            map.add(ac.ambientTemp.cluId!!, ac.ambientTemp.toRef())
            map.add(ac.targetTemp.cluId!!, ac.targetTemp.toRef())
            map.add(ac.coolMasterID.cluId!!, ac.coolMasterID.toRef())

            // Only the full index records these parts; coolMasterID is added again in the second block,
            // and the set keeps one copy.
            if (fullRules) {
                map.add(ac.uids.cluId!!, ac.uids.toRef())
                map.add(ac.failureCode.cluId!!, ac.failureCode.toRef())
                map.add(ac.louverPosition.cluId!!, ac.louverPosition.toRef())
                map.add(ac.fanSpeed.cluId!!, ac.fanSpeed.toRef())
            }

            // state and status are added in both modes; placing state between the two optional
            // blocks fixes where it falls in a set that shares a cluId with those parts.
            map.add(ac.state.cluId!!, ac.state.toRef())

            if (fullRules) {
                map.add(ac.supportedFanSpeeds.cluId!!, ac.supportedFanSpeeds.toRef())
                map.add(ac.supportedLouverPositions.cluId!!, ac.supportedLouverPositions.toRef())
                map.add(ac.coolMasterID.cluId!!, ac.coolMasterID.toRef())
                map.add(ac.supportedModes.cluId!!, ac.supportedModes.toRef())
            }

            map.add(ac.status.cluId!!, ac.status.toRef())
        }
    }

    private fun handleConcat(y: SideComponentWidget, map: RefIndex) {
        // Like handleTernary, but the left and right values are used without a null check.
        y.cluObjectData[0].let {
            map.add(it.cluId!!, it.toRef())
            map.add(it.cluId!!, y.componentLeft.value.toRef())
        }
        y.cluObjectData[1].let {
            map.add(it.cluId!!, it.toRef())
            map.add(it.cluId!!, y.componentRight.value.toRef())
        }
    }

    private fun handleLoop(s: ExtendedRemoteWidget, map: RefIndex) {
        // seventh is required, so the inner let always runs on the same object, and both its
        // payload reference and its plain reference go under its cluId.
        s.seventh!!.let {
            map.add(it.cluId!!, it.toPayload().toVarRef())
            s.seventh?.let { seventh -> map.add(it.cluId!!, seventh.toRef()) }
        }
        // Optional parts whose objectName is the literal "EMPTY" are skipped; the visiting order
        // 11, 13, 15, 12 is the order they enter any set they share.
        s.eleventh?.let { if (it.objectName != "EMPTY") map.add(it.cluId!!, it.toRef()) }
        s.thirteenth?.let { if (it.objectName != "EMPTY") map.add(it.cluId!!, it.toRef()) }
        s.fifteenth?.let { if (it.objectName != "EMPTY") map.add(it.cluId!!, it.toRef()) }
        s.twelfth?.let { if (it.objectName != "EMPTY") map.add(it.cluId!!, it.toRef()) }
    }

    private fun handleIndexed(r: KeyGridWidget, map: RefIndex) {
        // Each of the seven optional slots wraps its object data in value and is filed under its
        // own cluId, in the order first, fourth, third, second, fifth, sixth, seventh.
        r.first?.let { map.add(it.value.cluId!!, it.value.toPayload().toVarRef()) }
        r.fourth?.let { map.add(it.value.cluId!!, it.value.toPayload().toVarRef()) }
        r.third?.let { map.add(it.value.cluId!!, it.value.toPayload().toVarRef()) }
        r.second?.let { map.add(it.value.cluId!!, it.value.toPayload().toVarRef()) }
        r.fifth?.let { map.add(it.value.cluId!!, it.value.toPayload().toVarRef()) }
        r.sixth?.let { map.add(it.value.cluId!!, it.value.toPayload().toVarRef()) }
        r.seventh?.let { map.add(it.value.cluId!!, it.value.toPayload().toVarRef()) }
    }

    private fun handlePairRefs(l: MediaControlWidget, map: RefIndex) {
        // Both parts are optional; each goes through toPayload and is filed under its own cluId.
        l.primary?.let {
            map.add(it.cluId!!, it.toPayload().toVarRef())
        }
        l.secondary?.let {
            map.add(it.cluId!!, it.toPayload().toVarRef())
        }
    }

    private fun handleLoad(z: ValueComponentWidget, map: RefIndex) {
        // Like handleBinaryFirst, but the value is used without a null check.
        z.cluObjectData[0].let {
            map.add(it.cluId!!, it.toRef())
            map.add(it.cluId!!, z.value.value.toRef())
        }
    }

    private fun handleThrow(x: SliderWidget, map: RefIndex) {
        // The slider value is required; its payload reference and plain reference both go under
        // its cluId, so the key gets up to two attributes from one object, or one if they compare
        // equal.
        x.sliderComponent.value!!.let {
            map.add(it.cluId!!, it.toPayload().toVarRef())
            x.sliderComponent.value?.let { other -> map.add(it.cluId!!, other.toRef()) }
        }
    }

    private fun handleField(o: DimmerWidget, map: RefIndex) {
        // Same scheme as handleThrow, applied to the dimmer component.
        o.dimmerComponent.value!!.let {
            map.add(it.cluId!!, it.toPayload().toVarRef())
            o.dimmerComponent.value?.let { other -> map.add(it.cluId!!, other.toRef()) }
        }
    }

    private fun handleBranch(w: ThermostatWidget, map: RefIndex, fullRules: Boolean) {
        // The full index records only the temperature bounds and the schedule data and returns; every other part is
        // added only in the filtered index.
        if (fullRules) {
            w.thermostatComponent.let {
                map.add(it.maxTemperature.cluId!!, it.maxTemperature.toRef())
                map.add(it.minTemperature.cluId!!, it.minTemperature.toRef())
                map.add(it.scheduleData.cluId!!, it.scheduleData.toRef())
            }
            return
        }

        w.thermostatComponent.let {
            map.add(it.targetTemp.cluId!!, it.targetTemp.toRef())
            map.add(it.currentTemperature.cluId!!, it.currentTemperature.toRef())
            map.add(it.mode.cluId!!, it.mode.toRef())
            map.add(it.state.cluId!!, it.state.toRef())
            // Control direction and fan speed are optional and are also skipped when isInvalid() holds.
            it.controlDirection?.let { first ->
                if (!first.isInvalid()) {
                    map.add(first.cluId!!, first.toRef())
                }
            }
            it.fanSpeed?.let { fourth ->
                if (!fourth.isInvalid()) {
                    map.add(fourth.cluId!!, fourth.toRef())
                }
            }
            // controlOutValue is required in the filtered path, unlike the two optional parts
            // above it.
            map.add(it.controlOutValue.cluId!!, it.controlOutValue.toRef())
        }
    }

    private fun handleCallFull(p: SixButtonWidget, map: RefIndex) {
        // The full build files first's payload reference and the optional second, fifth and sixth
        // parts, each under its own cluId.
        p.first!!.let {
            map.add(it.cluId!!, it.toPayload().toVarRef())
            p.second?.let { second -> map.add(second.cluId!!, second.toRef()) }
            p.fifth?.let { fifth -> map.add(fifth.cluId!!, fifth.toRef()) }
            p.sixth?.let { sixth -> map.add(sixth.cluId!!, sixth.toRef()) }
        }
    }

    private fun handleCallShort(p: SixButtonWidget, map: RefIndex) {
        // The filtered build instead adds first's plain reference under first's id and the
        // optional fourth part; second, fifth and sixth are not recorded.
        p.first!!.let {
            map.add(it.cluId!!, it.toPayload().toVarRef())
            p.first?.let { first -> map.add(it.cluId!!, first.toRef()) }
            p.fourth?.let { fourth -> map.add(fourth.cluId!!, fourth.toRef()) }
        }
    }

    /**
     * Builds the full reference index for all rows.
     */
    fun buildIndex(pWidget: List<WidgetContent>): Map<Long, Set<CluAttribute>> {
        // Both passes below read this same row list, so mapRows alone decides which widgets are
        // seen.
        val rows = pWidget.mapRows()
        val map: RefIndex = linkedMapOf()

        // First pass: every component with a state adds its state reference under the state's
        // cluId, before any widget-specific part.
        rows.flatMap { row ->
            row.components.filter { it.state != null }
        }.forEach { comp ->
            comp.state!!.let {
                map.add(it.cluId!!, it.toVarRef())
            }
        }

        // Second pass: rows without object data are skipped, a row of a class not listed adds
        // nothing, and a row matching several branches takes only the first; ValueWidget and
        // DualComponentWidget are not handled in this build.
        rows.filter { it.cluObjectData.isNotEmpty() }.forEach { row ->
            when (row) {
                is FiveButtonWidget -> handleReturn(row, map)
                is SingleButtonWidget -> handleUnary(row, map)
                is ValueComponentWidget -> handleLoad(row, map)
                is SideComponentWidget -> handleConcat(row, map)
                is SixButtonWidget -> handleCallFull(row, map)
                is KeyGridWidget -> handleIndexed(row, map)
                is MediaControlWidget -> handlePairRefs(row, map)
                is ExtendedRemoteWidget -> handleLoop(row, map)
                is AcWidget -> handleAssign(row, map, true)
                is SliderWidget -> handleThrow(row, map)
                is DimmerWidget -> handleField(row, map)
                is ThermostatWidget -> handleBranch(row, map, true)
            }
        }

        return map
    }

    /**
     * Builds the reference index for all rows, skipping thermostat schedule components.
     */
    fun buildFilteredIndex(pWidget: List<WidgetContent>): Map<Long, Set<CluAttribute>> {
        val rows = pWidget.mapRows()
        val map: RefIndex = linkedMapOf()

        rows.flatMap { row ->
            row.components.filter {
                // Leaving out the three thermostat schedule types is what separates this first
                // pass from the full build's.
                it.state != null &&
                        it.type != WidgetType.THERMOSTAT_SCHEDULE &&
                        it.type != WidgetType.THERMOSTAT_SCHEDULE_MAX_TEMP &&
                        it.type != WidgetType.THERMOSTAT_SCHEDULE_MIN_TEMP
            }
        }.forEach { comp ->
            comp.state!!.let {
                map.add(it.cluId!!, it.toVarRef())
            }
        }

        // Unlike the full build, this dispatch also handles ValueWidget and DualComponentWidget,
        // uses handleCallShort for six-button rows, and runs the AC and thermostat handlers with
        // fullRules false.
        rows.filter { it.cluObjectData.isNotEmpty() }.forEach { row ->
            when (row) {
                is FiveButtonWidget -> handleReturn(row, map)
                is SingleButtonWidget -> handleUnary(row, map)
                is ValueComponentWidget -> handleLoad(row, map)
                is SideComponentWidget -> handleConcat(row, map)
                is SixButtonWidget -> handleCallShort(row, map)
                is KeyGridWidget -> handleIndexed(row, map)
                is MediaControlWidget -> handlePairRefs(row, map)
                is ExtendedRemoteWidget -> handleLoop(row, map)
                is SliderWidget -> handleThrow(row, map)
                is DimmerWidget -> handleField(row, map)
                is AcWidget -> handleAssign(row, map, false)
                is ValueWidget -> handleBinaryFirst(row, map)
                is DualComponentWidget -> handleTernary(row, map)
                is ThermostatWidget -> handleBranch(row, map, false)
            }
        }

        return map
    }

    // Uses the components as given, without mapRows or any widget handler, so the result holds
    // only their state references; an empty list gives an empty map.
    fun buildVariableIndex(component: List<Component>): Map<Long, Set<CluAttribute>> {
        val map: RefIndex = linkedMapOf()
        component.filter { it.state != null }.forEach { comp ->
            comp.state!!.let { state ->
                map.add(state.cluId!!, state.toVarRef())
            }
        }

        return map
    }
}
