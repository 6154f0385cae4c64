/*
 * Holds the IV and key for a Cipher, and overrides equality and hashing to compare array contents,
 * because the data-class defaults would compare ByteArray references.
 */
package protocol.secure

internal data class EncryptionSettings(
  internal val iv: ByteArray,
  internal val key: ByteArray
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as EncryptionSettings

    if (!iv.contentEquals(other.iv)) return false
    if (!key.contentEquals(other.key)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = iv.contentHashCode()
    result = 31 * result + key.contentHashCode()
    return result
  }
}
