/*
 * Wraps one Mode as a selectable entry with a mutable checked state.
 */
package app.climate

class SelectionItem(val optionValue: Mode) {

    var checked: Boolean = false

    val resId get() = optionValue.name
}
