/*
 * Exposes a Google Play services availability check as an RxJava Single; the GoogleApiAvailability
 * instance is fetched lazily, and the Int status is read only when the Single runs.
 */
package app.status

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability
import io.reactivex.rxjava3.core.Single

class ReadingProvider(
    private val context: Context
) {

    private val provider by lazy { createDefault() }

    fun loadCount() = Single.fromCallable {
        readCount()
    }


    private fun readCount(): Int {
        return provider.isGooglePlayServicesAvailable(context)
    }


    companion object {

        private fun createDefault(): GoogleApiAvailability {
            return GoogleApiAvailability.getInstance()
        }
    }
}
