package ds

/** Called with the position of the row that was clicked. */
typealias Callback = (Int) -> Unit
