/*
 * Each test sends a function or object request to a LocalEncryptedRequest built over
 * DemoCluObjects and blocks until it completes. It then reads an attribute back through
 * makeRequests to check the new value.
 */
package protocol.secure

import app.request.FunctionRequest
import app.request.ObjectRequest
import demo.DemoCluObjects
import model.CluAttribute
import org.junit.Assert.assertEquals
import org.junit.Test
import time.TimeProvider

class DemoControllerTest {
    private val demo = LocalEncryptedRequest.create(DemoCluObjects.create(TimeProvider()))

    /**
     * Reads one attribute and takes the single returned value. It trims surrounding whitespace so
     * the comparisons check only the text.
     */
    private fun read(objectName: String, index: String) =
        demo.makeRequests(listOf(CluAttribute(objectName, index))).blockingGet().single().value.trim()

    @Test
    fun sceneSetsItsDimmer() {
        // blockingGet waits for the scene to finish before the dimmer is read, so the read sees
        // the value the scene set.
        demo.makeSingle(FunctionRequest("SCENE4()", null)).blockingGet()

        assertEquals("0.6", read("DIM05", "0"))
    }

    @Test
    fun commandsChangeTheObjectsTheyName() {
        demo.makeSingle(ObjectRequest("LED03", "set(1, 0.8)", null)).blockingGet()
        demo.makeSingle(ObjectRequest("THE04", "set(3, 18.5)", null)).blockingGet()

        assertEquals("0.8", read("LED03", "1"))
        // The thermostat's target temperature (12) follows its point value (3).
        assertEquals("18.5", read("THE04", "12"))
    }
}
