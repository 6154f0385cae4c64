package featureflags

import app.model.FeatureFlag

/**
 * The flags kept on the device.
 */
interface FeatureFlagsLocalRepository {
    suspend fun updateAll(list: List<FeatureFlag>)

    suspend fun getAll(): List<FeatureFlag>

    suspend fun upsert(flag: FeatureFlag)
}
