package crypto

import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import protocol.secure.EncryptionSettings

/**
 * AES of the frames exchanged with a controller, with the key and IV of its interface. A frame
 * encrypted with another key fails to decrypt with BadPaddingException.
 */
internal class Cipher(private val settings: EncryptionSettings) {

    private fun cipher(mode: Int): javax.crypto.Cipher =
        javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(settings.key, "AES"), IvParameterSpec(settings.iv))
        }

    fun encrypt(data: ByteArray): ByteArray = cipher(javax.crypto.Cipher.ENCRYPT_MODE).doFinal(data)

    fun decrypt(data: ByteArray): ByteArray = cipher(javax.crypto.Cipher.DECRYPT_MODE).doFinal(data)
}
