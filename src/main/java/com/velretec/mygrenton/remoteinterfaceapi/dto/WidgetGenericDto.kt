/*
 * Holds one widget as read from JSON. The shared widget fields are overridden here and also handed
 * to the WidgetModel constructor, while the value slots (schedule, state, min, max, value) and the
 * action slots (setSchedule, setMax, setMin, start, stop) exist only in this class. Every property
 * except type defaults to null, so a payload may carry any subset of them. equals, hashCode and
 * toString cover all seventeen properties, so two instances with the same contents behave alike in
 * sets and as map keys.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.WidgetModel
import app.widget4.WidgetType2
import com.squareup.moshi.JsonClass

/**
 * Moshi resolves WidgetGenericDtoJsonAdapter for this class through this annotation. That adapter
 * relies on the constructor parameter order below, so reordering or adding parameters must be
 * mirrored in its key list, bitmask and reflective constructor signature.
 */
@JsonClass(generateAdapter = true)
class WidgetGenericDto(
    override val type: WidgetType2,
    override val components: List<ComponentDto>? = null,
    override val background: WidgetBackgroundDto? = null,
    override val label: String? = null,
    override val icon: String? = null,
    override val iconVisible: Boolean? = null,
    val schedule: ValueDto? = null,
    val state: ValueDto? = null,
    val min: ValueDto? = null,
    val max: ValueDto? = null,
    val value: ValueDto? = null,
    val setSchedule: ActionDto? = null,
    val setMax: ActionDto? = null,
    val setMin: ActionDto? = null,
    val start: ActionDto? = null,
    val stop: ActionDto? = null,
    override val id: String? = null
) : WidgetModel(
    type = type,
    background = background,
    label = label,
    icon = icon,
    iconVisible = iconVisible,
    components = components
) {
    /**
     * Only another WidgetGenericDto can be equal. A different WidgetModel subclass holding the
     * same field values is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetGenericDto) return false
        // type is compared by identity, so both instances must hold the very same type object.
        // Every other field uses ==, which is null-aware.
        if (type !== other.type) return false
        if (components != other.components) return false
        if (background != other.background) return false
        if (label != other.label) return false
        if (icon != other.icon) return false
        if (iconVisible != other.iconVisible) return false
        if (schedule != other.schedule) return false
        if (state != other.state) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (value != other.value) return false
        if (setSchedule != other.setSchedule) return false
        if (setMax != other.setMax) return false
        if (setMin != other.setMin) return false
        if (start != other.start) return false
        if (stop != other.stop) return false
        if (id != other.id) return false
        return true
    }

    /**
     * Folds the fields with multiplier 31 in the same order as equals, and a null field adds 0.
     * Example: a widget with only type set hashes to type.hashCode() multiplied by 31 sixteen
     * times, with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (components?.hashCode() ?: 0)
        result = 31 * result + (background?.hashCode() ?: 0)
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (iconVisible?.hashCode() ?: 0)
        result = 31 * result + (schedule?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (min?.hashCode() ?: 0)
        result = 31 * result + (max?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (setSchedule?.hashCode() ?: 0)
        result = 31 * result + (setMax?.hashCode() ?: 0)
        result = 31 * result + (setMin?.hashCode() ?: 0)
        result = 31 * result + (start?.hashCode() ?: 0)
        result = 31 * result + (stop?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    /**
     * Nested DTOs and lists appear through their own toString.
     */
    override fun toString(): String {
        return "WidgetGenericDto(type=$type, components=$components, background=" +
                "$background, label=$label, icon=$icon, iconVisible=$iconVisible," +
                " schedule=$schedule, state=$state, min=$min, max=$max, value=$value, " +
                "setSchedule=$setSchedule, setMax=$setMax, setMin=$setMin, start=$start, stop=$stop, id=$id)"
    }


}
