/*
 * Wraps a ConnectionRepository that it keeps private and exposes through no members.
 */
package app.connection3

import app.comms.ConnectionRepository

class ConnectionHolder(
    private val connectionRepository: ConnectionRepository
)
