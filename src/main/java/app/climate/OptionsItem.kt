/*
 * Pairs an OptionModel with its click callback, a position and a visibility flag.
 */
package app.climate

class OptionsItem(var optionsModel: OptionModel, var listener: (Int, Mode?) -> Unit, val position: Int) {

    var visible = false
}
