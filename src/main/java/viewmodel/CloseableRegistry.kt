/*
 * Holds AutoCloseable resources, keyed or unkeyed, and closes them all once on clear; anything
 * added after clear is closed at once instead of stored. A volatile closed flag gives a fast check
 * outside the lock, while the lock guards both collections.
 */
package viewmodel

class CloseableRegistry {
    @Volatile
    private var closed = false
    private val lock = Any()
    private val keyToCloseables: MutableMap<String, AutoCloseable> = mutableMapOf()
    private val closeables: MutableSet<AutoCloseable> = mutableSetOf()

    fun addCloseable(closeable: AutoCloseable) {
        if (closed) {
            closeQuietly(closeable)
            return
        }

        synchronized(lock) { closeables.add(element = closeable) }
    }

    /**
     * Putting under an existing key replaces and closes the earlier value outside the lock:
     * put("a", x) then put("a", y) closes x.
     */
    fun putCloseable(key: String, closeable: AutoCloseable) {
        if (closed) {
            closeQuietly(closeable = closeable)
            return
        }

        var oldCloseable: AutoCloseable?
        synchronized(lock) { oldCloseable = keyToCloseables.put(key = key, value = closeable) }
        closeQuietly(closeable = oldCloseable)
    }

    fun clear() {
        // Only the first call closes anything; later calls return at once.
        if (closed) return

        closed = true

        synchronized(lock) {
            keyToCloseables.forEach { (_, value) ->
                closeQuietly(value)
            }

            closeables.forEach {
                closeQuietly(it)
            }

            closeables.clear()
        }
    }

    fun getCloseable(key: String): AutoCloseable? {
        synchronized(lock) { return keyToCloseables[key] }
    }

    // Null is ignored; a failure while closing is rethrown unchecked.
    private fun closeQuietly(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
