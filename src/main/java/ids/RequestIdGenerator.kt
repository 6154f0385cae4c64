package ids

import java.util.concurrent.atomic.AtomicInteger

/**
 * Ids of client registrations; each one is also the local UDP port that the registration listens
 * on, taken in turn from the dynamic port range.
 */
object RequestIdGenerator {
    private const val FIRST_PORT = 49152
    private const val PORT_COUNT = 16384
    private val counter = AtomicInteger()

    fun nextId(): Int = FIRST_PORT + Math.floorMod(counter.getAndIncrement(), PORT_COUNT)
}
