package ds

/** Called with the position of a row and the value or action it reports. */
typealias CoroutineBlock = (Int, Any?) -> Unit
