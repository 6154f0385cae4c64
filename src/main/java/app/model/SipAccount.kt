/*
 * SIP account credentials: a number and its password, both held as strings.
 */
package app.model

data class SipAccount(
    val sipNumber: String,
    val password: String
)
