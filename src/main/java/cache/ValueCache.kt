package cache

import android.util.LruCache

class ValueCache(size: Int) {
    /**
     * Holds at most size entries, each counting as one; the least recently used entry is evicted
     * first.
     */
    private val cache = LruCache<Int, Any>(size)

    // Returns the cached value for the key; on a miss the loaded value is stored and returned.
    fun getOrLoad(key: Int, f: () -> Any): Any = cache.get(key) ?: store(key, f())

    private fun store(key: Int, value: Any): Any {
        cache.put(key, value)
        return value
    }
}
