package client

/** The number a client registers under with the controller. */
class ClientId private constructor(val id: Int) {
    override fun toString(): String = id.toString()

    companion object {
        fun of(id: Int): ClientId = ClientId(id)
    }
}
