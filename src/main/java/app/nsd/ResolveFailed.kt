/*
 * Holds a failed resolve's service and NsdManager error code, logged through toString.
 */
package app.nsd

import android.net.nsd.NsdServiceInfo

data class ResolveFailed(
    val service: NsdServiceInfo,
    val errorCode: Int
) {
    override fun toString(): String {
        return "Failed(service=$service, errorCode=$errorCode)"
    }
}
