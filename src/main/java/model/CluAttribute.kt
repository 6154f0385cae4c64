package model

/**
 * An attribute read from a controller: index of the object objectName, or the variable named by
 * index when objectName is null.
 */
data class CluAttribute(val objectName: String?, val index: String) {
    /** How the controller names the attribute in a request, e.g. DIM02:get(3). */
    val name: String get() = if (objectName == null) index else "$objectName:get($index)"
}
