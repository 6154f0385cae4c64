/*
 * Returns the platform network service discovery manager from whichever Context is passed in.
 */
package app.discovery

import android.content.Context
import android.net.nsd.NsdManager

class NsdManagerProvider {

    fun getNsdManager(context: Context): NsdManager {
        return context.getSystemService(Context.NSD_SERVICE) as NsdManager
    }
}
