/*
 * Property initializers run in declaration order. The default time zone is switched and the
 * measurement API URL is set first. The init block then stores an interface with its measurement
 * key, and only after that are the calendar, provider, store and interactor built. close restores
 * the zone, clears the URL and closes the service and database.
 */
package statistics

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.clu.CluClient
import app.dalnora.CalendarUtils
import app.model.Encryption
import app.model.InterfaceAppearance
import app.model.PushConfig
import app.model.ServerType
import app.model.StatisticsConfig
import app.model.StorageMode
import app.model.ThemeColor
import app.model.UserInterface
import app.prefs.PreferenceStore
import app.statistics.CluSyncManager
import app.statistics.PeriodDateCalculator
import app.statistics.SelectedObjectStore
import app.statistics.StatisticsInteractor
import app.statistics.api.MeasurementApi
import app.statistics2.ChartDataProvider
import com.velretec.mygrenton.model.db.AppDatabase
import crypto.AesCipher
import java.io.Closeable
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import standin.statistics.StatisticsStandIn
import ui2.ObjectRepository

/**
 * The statistics classes as the app builds them, on an in-memory database, in [zone], for one
 * interface whose measurement key "key-1" is stored; the measurement API is pointed at [service].
 */
class StatisticsSetup(zone: String) : Closeable {
    /**
     * The previous default is kept so that close can restore it. It is replaced before any object
     * below reads the zone.
     */
    private val defaultZone = TimeZone.getDefault().also { TimeZone.setDefault(TimeZone.getTimeZone(zone)) }
    val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * serviceUrl is global, so it is set here before the provider exists and cleared again in
     * close.
     */
    val service = StatisticsStandIn().also { MeasurementApi.serviceUrl = it.url }
    /**
     * Main-thread queries are allowed because the tests call DAOs directly on the test thread.
     */
    val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    val prefs = PreferenceStore(context, AesCipher())

    init {
        // The returned id is what makes this interface current in the preferences.
        val interfaceId = db.interfaceDao.addUserInterface(
            UserInterface(
                0, "ui-1", 3, "Home", StorageMode.LOCAL, ServerType.OBJECT_MANAGER, 0,
                InterfaceAppearance(ThemeColor.BLUE), Encryption("a2V5", "aXY="), PushConfig(false, false),
                StatisticsConfig(null, null, null)
            )
        )
        // Both calls complete before init returns, so the objects declared below see the current
        // interface and its key.
        runBlocking {
            prefs.setCurrentInterfaceId(interfaceId)
            db.interfaceDao.updateMeasurementKey(interfaceId, "key-1")
        }
    }

    /**
     * These are declared after init, so they are built only once the interface is stored.
     */
    val calendar = CalendarUtils(context)
    val periods = PeriodDateCalculator(calendar)
    val repository = ObjectRepository(prefs, db)
    val provider = StatisticsProvider(
        calendar, periods, CluSyncManager(CluClient(context, repository, prefs, AesCipher(), calendar), db.cluDao, db.interfaceDao, prefs)
    )
    val store = SelectedObjectStore(prefs, db.selectedObjectDao)
    val interactor = StatisticsInteractor(store, calendar, periods, prefs, provider, ChartDataProvider(calendar, periods, context), repository)

    /**
     * The zone and URL are restored first, then the service and database are closed.
     */
    override fun close() {
        TimeZone.setDefault(defaultZone)
        MeasurementApi.serviceUrl = null
        service.close()
        db.close()
    }
}
