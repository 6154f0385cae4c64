/*
 * Reads and writes the labels and icons of dashboard widgets, choosing per widget type where they
 * live: on the widget itself, on its components, on a row built by toRow, or in numbered
 * cluObjectValue slots. getIdsExcluding and getIds extract lists of labels or icons. withLabels
 * and withIcons take lists in the same per-type order and return a copy of the WidgetContent with
 * them written in. A caller that extracts, changes and writes back must keep each list's length
 * and order, such as two entries for the double types. findScene stands apart and only reports a
 * scene's background colour.
 */
package app.dalnora

import app.core.toRow
import app.model.ThemeColor
import app.model.WidgetContent
import app.model.isFirstRow
import app.widget4.WidgetType
import app.widget4.WidgetType2
import widget.DualComponentWidget
import widget.SideComponentWidget

/**
 * Holds no fields, so one instance can serve any number of calls and the methods can run in any
 * order.
 */
class WidgetMapper {

    /**
     * Only SCENE and SCENE_DOUBLE yield a colour, and even they give null when the widget has no
     * background.
     */
    fun findScene(wwc: WidgetContent): ThemeColor? {

        return when (wwc.widget.type) {

            WidgetType2.SCENE, WidgetType2.SCENE_DOUBLE -> {
                wwc.widget.background?.color
            }

            else -> null
        }
    }

    /**
     * The list's order and length depend on the type and are what withLabels expects back, for
     * example left label then right label for the double types.
     */
    fun getIdsExcluding(
        wwc: WidgetContent,
        excludedTypes: List<WidgetType2>
    ): List<String?> {

        // This check runs before any type-specific access, so excluded types never reach the casts
        // and not-null assertions below.
        if( wwc.widget.type in excludedTypes ) {

            return emptyList()
        }

        return when (wwc.widget.type) {

            //2 label elements
            WidgetType2.CONTACT_SENSOR_DOUBLE -> {

                // Precondition: toRow must return a DualComponentWidget for this type, or the cast
                // throws ClassCastException.
                val row = wwc.toRow() as DualComponentWidget
                val componentLeft = row.componentLeft

                val componentRight = row.componentRight

                // Only when both sides have "EMPTY" click actions is the list empty; if just one
                // does, both labels are still returned and both must be non-null.
                if (componentLeft.value.actionClick?.objectName == "EMPTY" &&
                    componentRight.value.actionClick?.objectName == "EMPTY") {
                    emptyList()
                } else {
                    listOf(componentLeft.label!!, componentRight.label!!)
                }
            }

            WidgetType2.SLIDER,
            WidgetType2.EVENT_SCHEDULER,
            WidgetType2.SCHEDULER,
            WidgetType2.DIMMER_V2,
            WidgetType2.ROLLER_SHUTTER_V3,
            WidgetType2.THERMOSTAT_V2,
            WidgetType2.TV_REMOTE_CONTROL,
            WidgetType2.AUDIO_REMOTE_CONTROL,
            WidgetType2.VALUE_V2,
            WidgetType2.COOL_MASTER,
            WidgetType2.TEXT,
            WidgetType2.INTERCOM,
            WidgetType2.MULTISENSOR-> {
                // These types keep their single label on the widget itself; a null label throws
                // NullPointerException.
                listOf(wwc.widget.label!!)
            }

            WidgetType2.SCENE  -> {

                // Uses the first component for which isFirstRow holds; no such component, or a
                // null label, throws NullPointerException.
                wwc.components
                    .filter { component -> component.isFirstRow() }
                    .getOrNull(0)?.label!!.let {
                        listOf(it)
                    }
            }

            //2 label elements
            WidgetType2.SCENE_DOUBLE -> {

                // Needs at least two first-row components with labels, taken in list order as left
                // then right.
                val components = wwc.components
                    .filter { component -> component.isFirstRow() }

                val componentLeft = components.getOrNull(0)!!
                val componentRight = components.getOrNull(1)!!

                listOf(componentLeft.label!!, componentRight.label!!)
            }

            WidgetType2.THERMOSTAT -> {
                // first throws NoSuchElementException if no component has type THERMOSTAT_STATE.
                wwc.components
                    .first { component -> component.type == WidgetType.THERMOSTAT_STATE }
                    .let {
                        listOf(it.label!!)
                    }
            }

            WidgetType2.CAMERA,
            WidgetType2.LED,
            WidgetType2.GATE_CONTROL,
            WidgetType2.ROLLER_SHUTTER,
            WidgetType2.ROLLER_SHUTTER_V2,
            WidgetType2.ON_OFF,
            WidgetType2.DIMMER,
            WidgetType2.VALUE,
            WidgetType2.HEADER -> {

                wwc.components
                    .filter { component -> component.isFirstRow() }
                    .getOrNull(0)?.label!!.let {
                        listOf(it)
                    }
            }

            WidgetType2.ON_OFF_DOUBLE -> {

                // Unlike the scene branches, this takes components 0 and 1 directly without
                // checking isFirstRow, so the list needs at least two entries.
                val componentLeft = wwc.components.getOrNull(0)!!
                val componentRight = wwc.components.getOrNull(1)!!

                listOf(componentLeft.label!!, componentRight.label!!)
            }

            WidgetType2.VALUE_DOUBLE -> {

                // Labels are passed through without the not-null assertion used elsewhere, so
                // entries may be null; toRow must return a SideComponentWidget.
                val row = wwc.toRow() as SideComponentWidget
                val componentLeft = row.componentLeft

                val componentRight = row.componentRight
                listOf(componentLeft.label, componentRight.label)
            }

            WidgetType2.CONTACT_SENSOR  -> {

                // Only the first cluAction decides; a missing action or objectName "EMPTY" yields
                // an empty list, and withLabels applies the same test before writing.
                val action = wwc.cluActions
                    .getOrNull(0)


                if( action != null &&
                    action.objectName != "EMPTY" ) {

                    listOf(wwc.widget.label!!)

                } else {
                    emptyList()
                }

            }

            else -> emptyList()
        }
    }

    /**
     * Mirrors getIdsExcluding for icons but takes no exclusion list, and it has no branch for
     * SCENE, SCENE_DOUBLE, HEADER or MULTISENSOR, so those fall to the empty list. Component-based
     * types read image, while widget- and row-based types read icon.
     */
    fun getIds(wwc: WidgetContent): List<String?> {

        return when (wwc.widget.type) {

            //2 icon elements
            WidgetType2.CONTACT_SENSOR_DOUBLE -> {

                val row = wwc.toRow() as DualComponentWidget
                val componentLeft = row.componentLeft

                val componentRight = row.componentRight

                // Same both-EMPTY rule as the label side, so the two methods agree on when a
                // double contact sensor has nothing to edit.
                if (componentLeft.value.actionClick?.objectName == "EMPTY" &&
                    componentRight.value.actionClick?.objectName == "EMPTY") {
                    emptyList()
                } else {
                    listOf(componentLeft.icon!!, componentRight.icon!!)
                }
            }

            WidgetType2.SLIDER,
            WidgetType2.EVENT_SCHEDULER,
            WidgetType2.SCHEDULER,
            WidgetType2.DIMMER_V2,
            WidgetType2.ROLLER_SHUTTER_V3,
            WidgetType2.THERMOSTAT_V2,
            WidgetType2.TV_REMOTE_CONTROL,
            WidgetType2.AUDIO_REMOTE_CONTROL,
            WidgetType2.VALUE_V2,
            WidgetType2.COOL_MASTER,
            WidgetType2.TEXT,
            WidgetType2.INTERCOM -> { //TODO: enable icon for MULTISENSOR
                // Widget-level icon; null throws NullPointerException.
                listOf(wwc.widget.icon!!)
            }

            WidgetType2.THERMOSTAT -> {
                wwc.components
                    .first { component -> component.type == WidgetType.THERMOSTAT_STATE }
                    .let {
                    // The thermostat icon comes from the THERMOSTAT_STATE component's image, and a
                    // missing component throws NoSuchElementException.
                    listOf(it.image!!)
                }
            }

            WidgetType2.CAMERA,
            WidgetType2.LED,
            WidgetType2.GATE_CONTROL,
            WidgetType2.ROLLER_SHUTTER,
            WidgetType2.ROLLER_SHUTTER_V2,
            WidgetType2.ON_OFF,
            WidgetType2.DIMMER,
            WidgetType2.VALUE -> {

                // Reads the image of the first component for which isFirstRow holds, and throws
                // NullPointerException if there is none or its image is null.
                wwc.components
                    .filter { component -> component.isFirstRow() }
                    .getOrNull(0)?.image!!.let {
                        listOf(it)
                    }
            }

            //2 icon elements
            WidgetType2.ON_OFF_DOUBLE -> {

                // Reads components 0 and 1 by position, matching the positions withIcons writes.
                val componentLeft = wwc.components.getOrNull(0)!!
                val componentRight = wwc.components.getOrNull(1)!!

                listOf(componentLeft.image!!, componentRight.image!!)
            }

            WidgetType2.VALUE_DOUBLE -> {

                val row = wwc.toRow() as SideComponentWidget
                val componentLeft = row.componentLeft

                val componentRight = row.componentRight
                // Row icons are returned without assertion and may be null.
                listOf(componentLeft.icon, componentRight.icon)
            }

            WidgetType2.CONTACT_SENSOR  -> {

                // Same first-action test as in getIdsExcluding; its result decides whether
                // withIcons writes anything.
                val action = wwc.cluActions
                    .getOrNull(0)


                if( action != null &&
                    action.objectName != "EMPTY" ) {

                    listOf(wwc.widget.icon!!)

                } else {
                    emptyList()
                }

            }

            else -> emptyList()
        }
    }

    /**
     * Types not listed return the input unchanged. For listed types the labels list must hold as
     * many entries as the matching branch of getIdsExcluding produces, or indexing throws
     * IndexOutOfBoundsException.
     */
    fun withLabels(wwc: WidgetContent, labels: List<String?>): WidgetContent {

        return when (wwc.widget.type) {

            //2 label elements
            WidgetType2.SCENE_DOUBLE -> {

                // Example: with five components where only indexes 1 and 3 are first-row, indexes
                // is [1, 3], so labels[0] goes to component 1 and labels[1] to component 3.
                val indexes = wwc.components.indices
                    .filter { i -> wwc.components[i].isFirstRow() }

                wwc.copy(
                    components = wwc.components.toMutableList().apply {
                        this[indexes[0]] = this[indexes[0]].copy(label = labels[0])
                        this[indexes[1]] = this[indexes[1]].copy(label = labels[1])
                    }
                )
            }


            WidgetType2.SCENE,
            WidgetType2.CAMERA,
            WidgetType2.LED,
            WidgetType2.GATE_CONTROL,
            WidgetType2.ROLLER_SHUTTER,
            WidgetType2.ROLLER_SHUTTER_V2,
            WidgetType2.ON_OFF,
            WidgetType2.DIMMER,
            WidgetType2.VALUE,
            WidgetType2.HEADER -> {

                // indexOfFirst gives -1 when no component is first-row, and this[-1] then throws.
                val i = wwc.components
                    .indexOfFirst { component -> component.isFirstRow() }

                wwc.copy(
                    components = wwc.components.toMutableList().apply {
                        this[i] = this[i].copy(label = labels[0])
                    }
                )
            }

            WidgetType2.ON_OFF_DOUBLE -> {

                // Writes by position 0 and 1, matching the order getIdsExcluding reads.
                wwc.copy(
                    components = wwc.components.toMutableList().apply {
                        this[0] = this[0].copy(label = labels[0])
                        this[1] = this[1].copy(label = labels[1])
                    }
                )
            }

            WidgetType2.SLIDER,
            WidgetType2.EVENT_SCHEDULER,
            WidgetType2.SCHEDULER,
            WidgetType2.DIMMER_V2,
            WidgetType2.ROLLER_SHUTTER_V3,
            WidgetType2.THERMOSTAT_V2,
            WidgetType2.TV_REMOTE_CONTROL,
            WidgetType2.AUDIO_REMOTE_CONTROL,
            WidgetType2.COOL_MASTER,
            WidgetType2.VALUE_V2,
            WidgetType2.MULTISENSOR,
            WidgetType2.INTERCOM,
            WidgetType2.TEXT -> {
                // A single widget-level label; labels must not be empty.
                wwc.copy(
                    widget = wwc.widget.copy(
                        label = labels[0]
                    )
                )
            }

            WidgetType2.CONTACT_SENSOR  -> {

                val action = wwc.cluActions
                    .getOrNull(0)

                // If the first action is missing or "EMPTY", the widget is returned unchanged and
                // labels is ignored.
                if( action != null &&
                    action.objectName != "EMPTY" ) {

                    wwc.copy(
                        widget = wwc.widget.copy(
                            label = labels[0]
                        )

                    )

                } else {
                    wwc
                }
            }

            // The two labels go into cluObjectValue slots 0 and 4 in left-then-right order, as
            // getIdsExcluding returns them. The empty list it returns when both actions are
            // "EMPTY" leaves the widget unchanged, as for the single contact sensor.
            WidgetType2.CONTACT_SENSOR_DOUBLE -> {


                if (labels.isEmpty()) wwc else wwc.copy(
                    cluObjectValue = wwc.cluObjectValue.toMutableList().apply {

                        // Null labels are stored as the result of orEmpty. This path needs at
                        // least five cluObjectValue entries.
                        this[0] = this[0].copy(
                            textValue = labels[0].orEmpty()
                        )

                        this[4] = this[4].copy(
                            textValue = labels[1].orEmpty()
                        )
                    }
                )
            }

            // No emptiness check here, so labels needs two entries and cluObjectValue at least
            // six, with slot 0 for the left label and slot 5 for the right.
            WidgetType2.VALUE_DOUBLE -> {

                wwc.copy(
                    cluObjectValue = wwc.cluObjectValue.toMutableList().apply {


                        this[0] = this[0].copy(
                            textValue = labels[0].orEmpty()
                        )

                        this[5] = this[5].copy(
                            textValue = labels[1].orEmpty()
                        )
                    }
                )
            }

            WidgetType2.THERMOSTAT  -> {

                // Finds the component by type rather than by row, the same one getIdsExcluding
                // reads; -1 when it is missing makes this[i] throw.
                val i = wwc.components
                    .indexOfFirst { component -> component.type == WidgetType.THERMOSTAT_STATE }

                wwc.copy(
                    components = wwc.components.toMutableList().apply {
                        this[i] = this[i].copy(label = labels[0])
                    }
                )
            }

            else -> wwc
        }
    }

    /**
     * Counterpart of getIds. Types without a branch, including SCENE, HEADER and MULTISENSOR, come
     * back unchanged, and icons must hold as many entries as getIds gives for the type.
     */
    fun withIcons(wwc: WidgetContent, icons: List<String?>): WidgetContent {


        return when (wwc.widget.type) {

            WidgetType2.CAMERA,
            WidgetType2.LED,
            WidgetType2.GATE_CONTROL,
            WidgetType2.ROLLER_SHUTTER,
            WidgetType2.ROLLER_SHUTTER_V2,
            WidgetType2.ON_OFF,
            WidgetType2.DIMMER,
            WidgetType2.VALUE -> {

                // The component is chosen by the same isFirstRow rule as in getIds, and -1 when
                // none exists makes the write throw.
                val i = wwc.components
                    .indexOfFirst { component -> component.isFirstRow() }

                wwc.copy(
                    components = wwc.components.toMutableList().apply {
                        this[i] = this[i].copy(image = icons[0])
                    }
                )
            }

            WidgetType2.ON_OFF_DOUBLE -> {

                wwc.copy(

                    components = wwc.components.toMutableList().apply {
                        // Positions 0 and 1 match those getIds reads.
                        this[0] = this[0].copy(image = icons[0])
                        this[1] = this[1].copy(image = icons[1])
                    }
                )
            }

            WidgetType2.SLIDER,
            WidgetType2.EVENT_SCHEDULER,
            WidgetType2.SCHEDULER,
            WidgetType2.DIMMER_V2,
            WidgetType2.ROLLER_SHUTTER_V3,
            WidgetType2.THERMOSTAT_V2,
            WidgetType2.TV_REMOTE_CONTROL,
            WidgetType2.AUDIO_REMOTE_CONTROL,
            WidgetType2.VALUE_V2,
            WidgetType2.INTERCOM,
            WidgetType2.TEXT,
            WidgetType2.COOL_MASTER, -> { //TODO: enable icon for MULTISENSOR
                // Writes only icons[0] to the widget; an empty list throws.
                wwc.copy(
                    widget = wwc.widget.copy(
                        icon = icons[0]
                    )

                )
            }

            WidgetType2.CONTACT_SENSOR  -> {

                val action = wwc.cluActions
                    .getOrNull(0)

                // An absent or "EMPTY" first action leaves the widget as it is and ignores the
                // icons.
                if( action != null &&
                    action.objectName != "EMPTY" ) {

                    wwc.copy(
                        widget = wwc.widget.copy(
                            icon = icons[0]
                        )

                    )

                } else {
                    wwc
                }
            }

            WidgetType2.VALUE_DOUBLE -> {

                // Icons use slots 1 and 6, so cluObjectValue needs at least seven entries; a null
                // icon is stored through orEmpty.
                wwc.copy(
                    cluObjectValue = wwc.cluObjectValue.toMutableList().apply {
                        this[1] = this[1].copy(
                            textValue = icons[0].orEmpty()
                        )

                        this[6] = this[6].copy(
                            textValue = icons[1].orEmpty()
                        )
                    }
                )
            }

            // The icons go into cluObjectValue slots 1 and 5. The empty list that getIds gives
            // when both actions are EMPTY leaves the widget unchanged.
            WidgetType2.CONTACT_SENSOR_DOUBLE -> {

                if (icons.isEmpty()) wwc else wwc.copy(
                    cluObjectValue = wwc.cluObjectValue.toMutableList().apply {
                        // Needs at least six cluObjectValue entries for slots 1 and 5.
                        this[1] = this[1].copy(
                            textValue = icons[0].orEmpty()
                        )

                        this[5] = this[5].copy(
                            textValue = icons[1].orEmpty()
                        )
                    }
                )
            }

            WidgetType2.THERMOSTAT  -> {

                // Same THERMOSTAT_STATE lookup as withLabels, but it sets image, the field getIds
                // reads for this type.
                val i = wwc.components
                    .indexOfFirst { component -> component.type == WidgetType.THERMOSTAT_STATE }

                wwc.copy(
                    components = wwc.components.toMutableList().apply {
                        this[i] = this[i].copy(image = icons[0])
                    }
                )
            }

            else -> wwc
        }
    }
}
