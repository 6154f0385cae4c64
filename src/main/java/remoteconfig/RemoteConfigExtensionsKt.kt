package remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import firebase.FirebaseEntryPoint

/**
 * The receiver is unused; this always returns the default FirebaseRemoteConfig instance.
 */
val FirebaseEntryPoint.instance: FirebaseRemoteConfig
  get() =
    FirebaseRemoteConfig.getInstance()
