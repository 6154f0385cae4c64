package model

import session.SessionId

/** One answer to a client registration: the values read, and the session they belong to. */
data class ConnectResponse(val attributes: List<ComponentValue>, val sessionId: SessionId)
