package cf

/**
 * "8:5" gives "08:05": hours and minutes in two digits each, so that keys sort by time of day.
 */
fun String.toTimeKey(): String = split(":").joinToString(":") { it.trim().padStart(2, '0') }
