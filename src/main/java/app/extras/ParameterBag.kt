/*
 * Collects string extras into an Android Bundle, which is exposed directly through bundle.
 */
package app.extras

import android.os.Bundle

class ParameterBag {
    val bundle = Bundle()

    fun putString(key: String, value: String) {
        bundle.putString(key, value)
    }
}
