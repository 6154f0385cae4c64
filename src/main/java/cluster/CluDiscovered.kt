/*
 * A plain value holder for one discovered unit, compared by all four fields.
 */
package cluster

data class CluDiscovered(private val id: String, val name: String, val gatewayUrl: String, val isLeader: Boolean)
