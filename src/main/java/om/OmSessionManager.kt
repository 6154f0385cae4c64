/*
 * Builds an ApiService for a given IP with the stored installation id, then fetches interfaces by
 * hash through it.
 */
package om

import api.ApiService
import app.prefs.PreferenceStore
import logging.Logger
import kotlinx.coroutines.rx2.await

class OmSessionManager(
    private val sharedPrefsRepository: PreferenceStore,
) {

    /**
     * Set only by initOmApi, so calling fetchOm first throws UninitializedPropertyAccessException.
     */
    private lateinit var omApi: ApiService

    suspend fun fetchOm(hash: String) = omApi.fetchInterfaceByHash(hash)

    suspend fun initOmApi(ip: String) {
        Logger.log(ip)
        val installationId = sharedPrefsRepository.observeInstallationId().await()
        omApi = ApiService.create(ip, installationId!!)
    }
}
