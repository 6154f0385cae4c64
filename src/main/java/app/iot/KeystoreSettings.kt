/*
 * Holds the keystore alias, password and raw resource id that loadKeystore uses; each
 * getKeystoreStream call opens a new stream.
 */
package app.iot

import android.content.res.Resources
import java.io.InputStream

data class KeystoreSettings(
    private val resources: Resources,
    private val keystoreResId: Int,
    val keystoreAlias: String,
    private val keystorePassword: String
) {

    fun getKeystoreStream(): InputStream {
        return resources.openRawResource(keystoreResId)
    }

    fun getKeystorePassword(): String {
        return keystorePassword
    }
}
