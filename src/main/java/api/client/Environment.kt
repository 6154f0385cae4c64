package api.client

/**
 * The cloud environments; urlPart is the host label that selects one, none for production.
 */
enum class Environment(val urlPart: String?) {
    PROD(null),
    DEV("dev"),
}
