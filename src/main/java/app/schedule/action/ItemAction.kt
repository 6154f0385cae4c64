package app.schedule.action

/** What a swiped or tapped interval row asks its list for: the rows' swipe actions. */
typealias ItemAction = app.ui.timepicker.SwipeAction
