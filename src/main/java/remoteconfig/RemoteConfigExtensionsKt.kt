/*
 * Adds an instance property on Firebase that returns the default FirebaseRemoteConfig.
 */
package remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.Firebase

val Firebase.instance: FirebaseRemoteConfig
  get() =
    FirebaseRemoteConfig.getInstance()
