/*
 * Holds a day's name, Weekday id and DayState; updateState ignores null.
 */
package schedule

class DayCell (
    val name: String,
    val id: Weekday,
    var state: DayState = DayState.Used()
    ){

    companion object{
        const val SIZE = 8
    }

    fun updateState(newState: DayState?){
        newState?.let {
            state = it
        }
    }
}
