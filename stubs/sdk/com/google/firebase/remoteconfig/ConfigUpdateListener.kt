// Stand-in for the unserved SDK com.google.firebase:firebase-config (see stubs/README.md).
package com.google.firebase.remoteconfig

/** Told on a background thread when the template changes, or when it cannot be read. */
interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)

    fun onError(error: FirebaseRemoteConfigException)
}
