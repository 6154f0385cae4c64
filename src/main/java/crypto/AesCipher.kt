/*
 * Converts strings to and from Base64 AES ciphertext using CBC mode and PKCS7 padding. Both
 * methods share one fixed key and IV, so decrypt reverses encrypt.
 */
package crypto

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher {

    companion object {
        private val key = SecretKeySpec(Base64.decode("LHgwuZeGMB2mw+arzgIiHq==", Base64.NO_WRAP), "AES")
        private val iv = IvParameterSpec(Base64.decode("u93OjJjJttmDmC9DmBdU3Q==", Base64.NO_WRAP))
    }

    fun decrypt(string: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, iv)
        // Throws if the input is not valid Base64 or its padding does not check out under this
        // key.
        val buf = cipher.doFinal(Base64.decode(string, Base64.NO_WRAP))
        return String(buf)
    }

    fun encrypt(string: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, iv)
        val buf = cipher.doFinal(string.toByteArray())
        return Base64.encodeToString(buf, Base64.NO_WRAP)
    }
}
