/*
 * Checks that Sha256Hasher stores a PIN as its lowercase hex SHA-256 digest, and that swapping two
 * digits changes the digest.
 */
package app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class Sha256HasherTest {

    @Test
    fun aPinIsKeptAsItsSha256AndAnotherPinDoesNotMatchIt() {
        val hasher = Sha256Hasher()
        assertEquals("03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4", hasher.hash("1234"))
        assertNotEquals(hasher.hash("1234"), hasher.hash("1243"))
    }
}
