package app.clu

import android.content.Context
import app.iot.IotMqttClient
import app.iot.KeystoreSettings
import com.velretec.mygrenton.R
import crypto.AesCipher

object ClientConfigFactory {
    /**
     * Kept encrypted and decrypted with the given cipher on each call. Index 0 is the MQTT
     * endpoint; 1 and 2 go to KeystoreSettings in that order.
     */
    private val encryptedValues = arrayOf(
        "bbWTNBJr5wrmbV88Ax6EBZEV+XQlBBuZp+hexdOnE65eFE+S6YeBmmB3Ij3S6JWSbqWD7NTkUE5UUEhzG9I8YQ==",
        "hf8PiVZGVnx9ReTwLCXskA==",
        "hf8PiVZGVnx9ReTwLCXskA==",
    )

    fun createClientConfig(context: Context, installationId: String, aesEncryptor: AesCipher) =
        IotMqttClient(
            clientId = installationId,
            endpoint = aesEncryptor.decrypt(encryptedValues[0]),
            keystoreSettings = KeystoreSettings(
                context.resources,
                R.raw.mygrenton_shared,
                aesEncryptor.decrypt(encryptedValues[1]),
                aesEncryptor.decrypt(encryptedValues[2])
            )
        )
}
