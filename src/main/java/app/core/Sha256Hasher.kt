/*
 * Hashes a string with SHA-256 and returns the 32-byte digest as 64 lowercase hex characters.
 */
package app.core

import java.security.MessageDigest

class Sha256Hasher {

    fun hash(input: String): String {
        val bytes = MessageDigest.getInstance("SHA-256")
            .apply {
                reset()
                update(input.toByteArray())
            }
            .digest()

        return StringBuilder(bytes.size * 2)
            .apply {
                bytes.forEach { byte ->
                    val value = byte.toInt() and 0xFF
                    // Pads values below 16 so each byte always gives two digits; for example, 10
                    // becomes "0a".
                    if (value < 16) append('0')
                    append(value.toString(16))
                }
            }
            .toString()
    }
}
