/*
 * Maps integer codes to power states: 0 gives Off, 1 gives On, and any other value gives Offline.
 */
package state

sealed class PowerState() {

    companion object {
        fun fromValue(value: Int): PowerState {
            return when (value) {
                0 -> Off()
                1 -> On()
                else -> Offline()
            }
        }
    }

    data class On(val state: Int = 1) : PowerState()
    data class Off(val state: Int = 0) : PowerState()
    /**
     * Holds 2 by default even when built from a code such as -1 or 7.
     */
    data class Offline(val state: Int = 2) : PowerState()
}
