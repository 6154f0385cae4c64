/*
 * Exposes Firebase Remote Config values as a list of boolean FeatureFlags. fetchFlags first
 * registers the defaults from an XML resource, then attaches a real-time update listener and
 * returns the state flow. Each pushed update triggers fetchAndActivate, and on success every
 * active key is mapped and emitted. getCachedFlags reads the values active right now,
 * synchronously. The flow starts empty and changes only after an update arrives and activates.
 */
package featureflags

import logging.Logger
import app.model.FeatureFlag
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.velretec.mygrenton.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class RemoteFeatureFlagsRepository(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
) : FeatureFlagsRemoteRepository {
    /**
     * Holds list of [FeatureFlag] values. Initial value is empty list
     */
    private val configState = MutableStateFlow<List<FeatureFlag>>(emptyList())

    /**
     * Each call adds one more listener on the same configState and returns that one flow.
     */
    private fun observeUpdates(): StateFlow<List<FeatureFlag>> =
        configState.apply {
            firebaseRemoteConfig.addOnConfigUpdateListener(
                object : ConfigUpdateListener {
                    override fun onUpdate(configUpdate: ConfigUpdate) {
                        Logger.info("Updated keys: ${configUpdate.updatedKeys}")
                        // The update only signals that values changed; they must be fetched and
                        // activated before all reflects them.
                        firebaseRemoteConfig
                            .fetchAndActivate()
                            .addOnSuccessListener {
                                // The whole key set is emitted, not just the updated keys. tryEmit
                                // on a MutableStateFlow does not suspend.
                                tryEmit(
                                    firebaseRemoteConfig.all.map { (key, value) ->
                                        FeatureFlag(key, value.asBoolean())
                                    },
                                )
                                Logger.info("Firebase remote config activate success")
                            }.addOnFailureListener {
                                Logger.warn("Config activate error with", it)
                            }
                    }

                    override fun onError(error: FirebaseRemoteConfigException) {
                        Logger.warn("Config update error with code: ${error.code}", error)
                    }
                },
            )
        }

    private fun setDefaults() {
        firebaseRemoteConfig.run {
            // The returned Task is not awaited, so the defaults may not be applied yet when
            // observeUpdates runs.
            setDefaultsAsync(R.xml.remote_config_defaults)
        }
    }

    /**
     * Does not touch configState; it reads the values Remote Config has active at the moment of
     * the call.
     */
    override fun getCachedFlags(): List<FeatureFlag> =
        firebaseRemoteConfig.all.map { (name, value) ->
            FeatureFlag(name, value.asBoolean())
        }

    override suspend fun fetchFlags(): StateFlow<List<FeatureFlag>> =
        setDefaults().let {
            observeUpdates()
        }
}
