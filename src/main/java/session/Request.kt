package session

/**
 * A frame of the controller protocol, sent or received: an optional text content.
 */
abstract class Request {
    abstract val content: String?

    fun hasContent(): Boolean = content != null
}
