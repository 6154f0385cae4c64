package dtotypes

/** What triggers an action; the same names as app.model.ClickState. */
enum class EventDto { CLICK, ON, OFF }
