/*
 * Round-trips lists of float arrays through ProtocolConverters' encode and parse, comparing them
 * as lists because FloatArray equality is by reference. It covers two arrays, a trailing empty
 * array and an empty outer list.
 */
package converters

import org.junit.Assert.assertEquals
import org.junit.Test

class ProtocolConvertersTest {

    @Test
    fun storedFloatListsReadBackTheSameIncludingEmptyOnes() {
        val converters = ProtocolConverters()
        fun roundTrip(lists: List<FloatArray>) = converters.parseFloatLists(converters.encodeFloatLists(lists)).map { it.toList() }

        assertEquals(listOf(listOf(1f, 2f), listOf(3f)), roundTrip(listOf(floatArrayOf(1f, 2f), floatArrayOf(3f))))
        assertEquals(listOf(listOf(1f), emptyList()), roundTrip(listOf(floatArrayOf(1f), FloatArray(0))))
        assertEquals(emptyList<List<Float>>(), roundTrip(emptyList()))
    }
}
