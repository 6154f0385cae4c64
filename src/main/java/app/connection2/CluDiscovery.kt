/*
 * Finds controllers on the local network through a discovery API at a fixed host name. It maps
 * each response entry to a CluDiscovered and returns only the entries marked as leaders, so the
 * result may be empty.
 */
package app.connection2

import api.client.DiscoveryClientFactory
import cluster.CluDiscovered

import com.velretec.mygrenton.model.oregano.local.http.dto.CluDiscoveryResponseDto

import logging.Logger

class CluDiscovery(
    private val localSystemApiFactory: DiscoveryClientFactory,
) {
    suspend fun discoverClus(): List<CluDiscovered> {
        val clus = fetchClus().clus
        val discoveredClus: List<CluDiscovered> =
            clus.map {
                CluDiscovered(
                    id = it.clu.id,
                    name = it.project.name,
                    gatewayUrl = it.gatewayUrl,
                    isLeader = it.isLeader == 1,
                )
            }

        val leaderClus = discoveredClus.filter { it.isLeader }
        return leaderClus
    }

    private suspend fun fetchClus(): CluDiscoveryResponseDto {
        // The host is hard-coded, and a new discovery API client is created on every call.
        val uri = "velretec.local"
        Logger.instance.log("CLU Discovery on url: $uri")
        val discoveryApi = localSystemApiFactory.createDiscoveryApi(uri)
        return discoveryApi.fetchDiscovery()
    }
}
