package featureflags

import app.model.FeatureFlag
import kotlinx.coroutines.flow.Flow

/**
 * The flags served by remote config.
 */
interface FeatureFlagsRemoteRepository {
    /** The values active now. */
    fun getCachedFlags(): List<FeatureFlag>

    /** The values as they are fetched from the server. */
    suspend fun fetchFlags(): Flow<List<FeatureFlag>>
}
