/*
 * Models a CLU discovery response as a list of discovered CLUs, each with an alias, a URL, a
 * gateway URL, a leader flag, and CLU, cluster and project details. The @Json names map the
 * snake_case keys is_leader and gateway_url, and isLeader stays an integer.
 */
package com.velretec.mygrenton.model.oregano.local.http.dto

import com.squareup.moshi.Json

data class CluDiscoveryResponseDto(
    val clus: List<CluDiscoveredDto>,
) {
    data class CluDiscoveredDto(
        val alias: String,
        val clu: CluDetailsDto,
        val cluster: ClusterDto,
        @Json(name = "is_leader") val isLeader: Int,
        val project: ProjectDetailsDto,
        val url: String,
        @Json(name = "gateway_url") val gatewayUrl: String,
    ) {
        data class CluDetailsDto(
            val id: String,
            val name: String,
        )
        data class ClusterDto(
            val id: String,
        )
        data class ProjectDetailsDto(
            val id: String,
            val name: String,
            val revision: String,
            val timestamp: String,
        )
    }
}
