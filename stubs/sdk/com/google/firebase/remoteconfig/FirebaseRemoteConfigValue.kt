// Stand-in for the unserved SDK com.google.firebase:firebase-config (see stubs/README.md).
package com.google.firebase.remoteconfig

/** One parameter value, kept as the string it was given as. */
class FirebaseRemoteConfigValue(private val value: String) {

    fun asBoolean(): Boolean = value.equals("true", ignoreCase = true) || value == "1"
}
