/*
 * Holds a named value with a unit and a visibility flag, and keeps its constructor value so
 * resetValue can restore it. Equality and hashing cover name, current value, unit and visibility,
 * so two items stop being equal once either value is edited.
 */
package schedule

class PickerItem(
    val name: String = "",
    value: String,
    val unit: MeasurementsUnit,
    var visible: Boolean = false
) {

    /**
     * Fixed at construction; value may change, but this never does.
     */
    private val defaultValue: String = value

    var value: String = defaultValue

    val unitKind : Int
    get() {
        // Gives 2 for ScaledUnit and 0 for Mode, and lists no other unit types.
        return when(unit) {
            is MeasurementsUnit.OtherData.ScaledUnit -> 2
            is MeasurementsUnit.Mode -> 0
        }
    }

    fun resetValue(){
        value = defaultValue
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PickerItem) return false
    
        return name == other.name &&
                value == other.value &&
                unit == other.unit &&
                visible == other.visible
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + unit.hashCode()
        result = 31 * result + visible.hashCode()
        return result
    }

    override fun toString(): String {
        return "PickerItem(name=$name, value=$value, unit=$unit, visibility=$visible)"
    }

}
