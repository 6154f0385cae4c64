/*
 * Turns a text request into a type, an optional key and data strings, then passes them to
 * DemoCluObjects.dispatch.
 */
package demo

import clu.CluObjectType

class CommandParser {

    private fun findType(request: String): CluObjectType {
        val demoTypes = CluObjectType.values()
        // The first enum constant, in declaration order, whose rgx the request contains wins; if
        // none matches, the type falls back to CLU.
        return demoTypes.filter {
            request.contains(it.rgx)
        }.firstOrNull() ?: CluObjectType.CLU
    }

    fun parse(request: String, demoCluObjects: DemoCluObjects) {
        val type = findType(request)

        // The key is the text before the first colon, or before the first parenthesis when there
        // is no colon: "LED01(0,0)" gives "LED01".
        val cluKey = if (type == CluObjectType.SET_VAR) null
        else if (request.substringBefore(":") == request) request.substringBefore("(").trim()
        else request.substringBefore(":").trim()

        val dataContent = request.substringAfter("(").substringBeforeLast(")")

        // Thermostat requests are split into exactly two parts
        val data = if (request.contains("THE0"))
            listOf(dataContent.substringBefore(","), dataContent.substringAfter(", "))
        else dataContent.split(",")

        demoCluObjects.dispatch(type, cluKey, data)

    }
}
