/*
 * Returns a new StubCallHandler or StubLoginHandler on each call; these stubs throw
 * WrongFlavourException for nearly every operation.
 */
package app.flavour

import app.credentials.IntercomAuthRepository
import intercom.CallRepository

class FlavourStubFactory {
    fun createCallHandler(): CallRepository {
        return StubCallHandler()
    }

    fun createLoginHandler(): IntercomAuthRepository {
        return StubLoginHandler()
    }
}
