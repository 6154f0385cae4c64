/*
 * Holds PIN settings keyed by externalInterfaceId: a hashed value, a timeout name string and
 * several boolean flags.
 */
package app.model

data class Pin(
    val externalInterfaceId: String,
    val hashedValue: String,
    val lockInterface: Boolean,
    val useFingerprint: Boolean,
    val requirePinTimeoutName: String,
    val tortaVan: Boolean,
    val shouldAskForPinOnCall: Boolean,
    val shouldAskForPin: Boolean,
    val shouldShowLockedSnackbar: Boolean,
)
