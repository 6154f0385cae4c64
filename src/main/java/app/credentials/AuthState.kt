package app.credentials

/**
 * Where the SIP account's registration stands.
 */
enum class AuthState {
    Progress,
    Ok,
    Failed,
}
