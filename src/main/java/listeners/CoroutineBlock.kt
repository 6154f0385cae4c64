package listeners

import app.ui.timepicker.SwipeAction

/** Called with the position of a rule row and the action the user took on it. */
typealias CoroutineBlock = (Int, SwipeAction) -> Unit
