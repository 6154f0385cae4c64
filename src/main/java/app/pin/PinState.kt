package app.pin

/**
 * App-wide PIN lock flags: changed is set when the user changes which widgets are locked, locked
 * is cleared once the interface has been unlocked.
 */
class PinState {
    @Volatile
    private var changed: Boolean = false

    @Volatile
    private var locked: Boolean = false

    fun setChanged(changed: Boolean) {
        this.changed = changed
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }
}
