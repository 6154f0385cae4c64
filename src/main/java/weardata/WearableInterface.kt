package weardata

/**
 * One interface as the watch holds it: [files] is the interface's zipped files, and [version],
 * [type] and [theme] tell whether the phone's copy has changed since.
 */
data class WearableInterface(
    val uuid: String,
    val files: String,
    val version: Int,
    val type: String,
    val theme: String
)
