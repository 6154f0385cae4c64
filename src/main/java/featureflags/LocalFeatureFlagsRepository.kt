/*
 * Local flag storage over a DAO; updateAll writes each flag through upsert one at a time rather
 * than in one batch write.
 */
package featureflags

import app.db.dao.FeatureFlagDao
import app.model.FeatureFlag

class LocalFeatureFlagsRepository(
    private val featureFlagsDao: FeatureFlagDao
) : FeatureFlagsLocalRepository {

    override suspend fun updateAll(list: List<FeatureFlag>) {
        list.forEach { upsert(it) }
    }

    override suspend fun getAll(): List<FeatureFlag> = featureFlagsDao.getAllFeatureFlags()

    override suspend fun upsert(flag: FeatureFlag): Unit {
        featureFlagsDao.insertFeatureFlag(flag)
    }
}
