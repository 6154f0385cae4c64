/*
 * Stores feature flags one at a time and reads them all back.
 */
package app.db.dao

import app.model.FeatureFlag

interface FeatureFlagDao {
    suspend fun insertFeatureFlag(flag: FeatureFlag)

    suspend fun getAllFeatureFlags(): List<FeatureFlag>
}
