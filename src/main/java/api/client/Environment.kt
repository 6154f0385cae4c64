package api.client

/**
 * The cloud server the app talks to; [urlPart] is the host label added for it, none for PROD.
 */
enum class Environment(val urlPart: String?) {
    PROD(null),
}
