/*
 * Checks how ResponseParser splits a braced reply into values for a list of two attributes.
 */
package app.response

import model.CluAttribute
import org.junit.Assert.assertEquals
import org.junit.Test
import session.SessionId

class ResponseParserTest {
    private val attributes = listOf(CluAttribute("SCH01", "0"), CluAttribute("DIM02", "0"))

    private fun parse(content: String) =
        ResponseParser.parseAttributes(attributes, Response(SessionId.fromString("0a0b0c0d"), content)).map { it.value }

    @Test
    fun aNestedListFirstKeepsEachValueOnItsAttribute() {
        // The nested list stays one value on SCH01, and 5 goes to DIM02.
        assertEquals(listOf("{{1,2},{3,4}}", "5"), parse("""{"{{1,2},{3,4}}",5}"""))
    }

    @Test
    fun aLongReplyWithoutQuotesGivesItsValues() {
        // 400 values for two attributes: only the first two are taken.
        assertEquals(listOf("1", "2"), parse((1..400).joinToString(",", "{", "}")))
    }
}
