/*
 * Handles an incoming push message by reading cluId, objectId and encryptedData from its data map
 * and looking up the matching Encryption records in the object repository. For each record it
 * decrypts the payload with that record's Base64 key and IV, parses the text as DecryptedMessage
 * JSON and shows a notification. Any exception in lookup, decryption or parsing is logged and
 * skips the records not yet handled. Topic subscriptions are refreshed afterwards in every case.
 */
package push

import android.util.Base64
import app.model.Encryption
import app.notification.NotificationController
import com.google.firebase.messaging.RemoteMessage
import com.velretec.mygrenton.model.notification.push.DecryptedMessage
import com.squareup.moshi.Moshi
import protocol.secure.EncryptionSettings
import ui2.ObjectRepository
import kotlin.text.Charsets
import logging.Logger
import crypto.Cipher

class PushMessageHandler(
    private val notificationRepository: NotificationController,
    private val uiRepository: ObjectRepository,
    private val moshi: Moshi,
    private val awsPushManager: SnsPushManager
) {

    /**
     * The cipher's output bytes are read as UTF-8 text, which handleMessage then parses as JSON.
     */
    private fun decryptMessage(encryption: Encryption, s: String): String {
        return String(s.decrypt(encryption), Charsets.UTF_8)
    }

    private fun String.decrypt(encryption: Encryption): ByteArray {
        // The payload, like the key and IV, is Base64.
        return Cipher(encryption.encryptionSettings()).decrypt(decodeBase64(this))
    }

    private fun Encryption.encryptionSettings(): EncryptionSettings {
        // The IV and key arrive as Base64 text on the Encryption record and are decoded with the
        // same flags as the payload.
        val initialVector = decodeBase64(iv)
        val key = decodeBase64(this.key)
        return EncryptionSettings(initialVector, key)
    }

    private fun decodeBase64(s: String): ByteArray = Base64.decode(s, Base64.DEFAULT)

    fun handleMessage(message: RemoteMessage) {
        // as? String yields null for a missing key; the !! below turns a missing value into an
        // exception that the catch logs.
        val cluId = message.data["cluId"] as? String
        val objectId = message.data["objectId"] as? String
        val encryptedData = message.data["encryptedData"] as? String
        try {
            uiRepository.findByCluAndObject(cluId!!, objectId!!)
                .blockingGet(listOf())
                .forEach {
                    val decryptMessage = decryptMessage(it, encryptedData!!)
                    val message = moshi.adapter(DecryptedMessage::class.java).fromJson(decryptMessage)!!
                    notificationRepository.showCluNotification(cluId, objectId, message)
                }
        } catch (e: Exception) {
            Logger.error(e)
        }
        // Sits outside the try, so it runs even when handling failed.
        awsPushManager.refreshSubscriptions()
    }

}
