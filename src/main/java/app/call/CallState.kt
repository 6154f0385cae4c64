/*
 * Closed set of call lifecycle states, each a stateless singleton.
 */
package app.call

sealed class CallState {
    data object IncomingReceived: CallState()
    data object StreamsRunning: CallState()
    data object Connected: CallState()
    data object Released: CallState()
}
