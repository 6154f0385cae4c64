package comms.ui

import androidx.lifecycle.f0_2
import app.clu.CluClient
import app.dalnora.CalendarUtils
import connection.ConnectionRepository
import kq.a_2
import ui2.ObjectRepository

class CommsViewModel(
    private val commsRepository: CluClient,
    private val uiRepository: ObjectRepository,
    private val timeProvider: CalendarUtils
): ConnectionRepository {

    /**
     * The timeout is fixed at 40 ms. No constructor argument can change it.
     */
    private val timeoutMillis = 40L
    private val buffer = a_2()
    private val liveData = f0_2()
}
