/*
 * Holds one picker entry (a name, a mutable value string, its unit and a visibility flag), with
 * equality and hash over all four.
 */
package app.schedule.model

class PickerItem(val name: String = "", var value: String, val unit: PickerUnit, var visibility: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PickerItem) return false

        if (name != other.name) return false
        if (value != other.value) return false
        if (unit != other.unit) return false
        // value and visibility are var, so changing either after an item is stored in a hash-based
        // collection changes its equality and hash.
        if (visibility != other.visibility) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + unit.hashCode()
        result = 31 * result + visibility.hashCode()
        return result
    }

    override fun toString(): String {
        return "PickerItem(name=$name, value=$value, unit=$unit, visibility=$visibility)"
    }

}
