/*
 * Implements ConnectionRepository over a CLU client, an object repository and a calendar helper,
 * keeping a timeout value of 40, a CompositeDisposable and a MutableLiveData.
 */
package comms.ui

import androidx.lifecycle.MutableLiveData
import app.clu.CluClient
import app.dalnora.CalendarUtils
import app.comms.ConnectionRepository
import io.reactivex.rxjava3.disposables.CompositeDisposable
import ui2.ObjectRepository

class CommsViewModel(
    private val commsRepository: CluClient,
    private val uiRepository: ObjectRepository,
    private val timeProvider: CalendarUtils
): ConnectionRepository {

    private val timeoutMillis = 40L
    private val buffer = CompositeDisposable()
    private val liveData = MutableLiveData<Any>()
}
