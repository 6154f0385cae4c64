package app.status

import android.content.Context
import gq.z_2
import s9.j_2

class ReadingProvider(
    private val context: Context
) {

    /**
     * Created on the first read of loadCount rather than at construction, and then reused for
     * every later read.
     */
    private val provider by lazy { createDefault() }

    val loadCount get() = z_2.l {
        readCount()
    }


    private fun readCount(): Int? {
        return provider.g(context)
    }


    companion object {

        private fun createDefault(): j_2 {
            return j_2.m()
        }
    }
}
