/*
 * Holds a named day entry whose mutable state starts as Used.
 */
package app.schedule.model

class DayCell(val name: String, val id: Day, var state: DayState = DayState.Used()) {
    companion object
}
