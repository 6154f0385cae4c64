/*
 * Describes an intercom widget. Only type is passed to WidgetModel, fixed to WidgetType2.INTERCOM,
 * so no payload can change it. id, label and icon override the shared fields, while the two lock
 * buttons and the SIP number belong to this class alone. Every property defaults to null.
 */
package com.velretec.mygrenton.remoteinterfaceapi.dto

import app.widget4.WidgetModel
import app.widget4.WidgetType2
import com.velretec.mygrenton.remoteinterfaceapi.dto.widget_object_dto.LockButtonComponent
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WidgetIntercomDto(
    override val id: String? = null,
    override val label: String? = null,
    override val icon: String? = null,
    val intercomButton1: LockButtonComponent? = null,
    val intercomButton2: LockButtonComponent? = null,
    val intercomSipNumber: String? = null,
) : WidgetModel(
    type = WidgetType2.INTERCOM,
) {
    /**
     * type is left out of equality and hashing, since every instance has the same one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetIntercomDto) return false
        if (id != other.id) return false
        if (label != other.label) return false
        if (icon != other.icon) return false
        if (intercomButton1 != other.intercomButton1) return false
        if (intercomButton2 != other.intercomButton2) return false
        if (intercomSipNumber != other.intercomSipNumber) return false
        return true
    }

    /**
     * An instance with every property null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (intercomButton1?.hashCode() ?: 0)
        result = 31 * result + (intercomButton2?.hashCode() ?: 0)
        result = 31 * result + (intercomSipNumber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WidgetIntercomDto(id=$id, label=$label, icon=$icon, " +
                "intercomButton1=$intercomButton1, intercomButton2=$intercomButton2, " +
                "intercomSipNumber=$intercomSipNumber)"
    }
}
