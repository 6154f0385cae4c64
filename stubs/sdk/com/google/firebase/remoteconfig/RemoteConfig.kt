// Stand-in for the unserved SDK com.google.firebase:firebase-config (see stubs/README.md).
package com.google.firebase.remoteconfig

import com.google.firebase.Firebase

/** The FirebaseRemoteConfig of the default FirebaseApp. */
val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
