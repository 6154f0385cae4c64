package app.nsd

import android.net.nsd.NsdServiceInfo

/** A service that NSD resolved, with its host and port. */
data class ServiceResolved(val serviceInfo: NsdServiceInfo)
