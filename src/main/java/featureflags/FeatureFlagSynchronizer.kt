/*
 * Keeps feature flags in step between a remote source and local storage: remote batches are
 * written locally with cleared values, single flags are upserted, and reads merge remote names
 * with local values.
 */
package featureflags

import app.model.FeatureFlag
import kotlinx.coroutines.flow.first

class FeatureFlagSynchronizer(
    private val featureFlagRemoteRepository: FeatureFlagsRemoteRepository,
    private val featureFlagsLocalRepository: FeatureFlagsLocalRepository
) {

    suspend fun mergeFeatureFlags(): List<FeatureFlag> {
        val local = featureFlagsLocalRepository.getAll()
        val remote = featureFlagRemoteRepository.getCachedFlags()

        // Remote [a, b] with local [a=true] gives [a=true, b=null]: names come from remote, isSet
        // from the first local flag of the same name, and local-only flags drop out.
        return remote
            .map { f -> f to local.firstOrNull { f.name == it.name } }
            .map { (remote, local) -> FeatureFlag(remote.name, local?.isSet) }
    }

    suspend fun syncFromRemote() {
        // Stores the first non-empty remote batch, with the local values cleared.
        RemoteFlagFlow(featureFlagRemoteRepository.fetchFlags())
            .first {
                featureFlagsLocalRepository.updateAll(
                    it.map { f ->
                        f.copy(isSet = null)
                    })
                true
            }
    }

    suspend fun updateFlag(flag: FeatureFlag) {
        return featureFlagsLocalRepository.upsert(flag)
    }
}
