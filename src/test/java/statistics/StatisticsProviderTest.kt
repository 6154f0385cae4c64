package statistics

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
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
import app.statistics.Period
import app.statistics.PeriodDateCalculator
import app.statistics.api.MeasurementApi
import com.velretec.mygrenton.model.db.AppDatabase
import crypto.AesCipher
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import standin.statistics.StatisticsStandIn
import ui2.ObjectRepository

@RunWith(AndroidJUnit4::class)
class StatisticsProviderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val defaultZone = TimeZone.getDefault()
    private val service = StatisticsStandIn()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val prefs = PreferenceStore(context, AesCipher())

    @After
    fun close() {
        TimeZone.setDefault(defaultZone)
        MeasurementApi.serviceUrl = null
        service.close()
        db.close()
    }

    /** The provider as the app builds it, in [zone], for an interface whose measurement key is stored. */
    private fun provider(zone: String): StatisticsProvider {
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        MeasurementApi.serviceUrl = service.url
        val interfaceId = db.interfaceDao.addUserInterface(
            UserInterface(
                0, "ui-1", 3, "Home", StorageMode.LOCAL, ServerType.OBJECT_MANAGER, 0,
                InterfaceAppearance(ThemeColor.BLUE), Encryption("a2V5", "aXY="), PushConfig(false, false),
                StatisticsConfig(null, null, null)
            )
        )
        runBlocking {
            prefs.setCurrentInterfaceId(interfaceId)
            db.interfaceDao.updateMeasurementKey(interfaceId, "key-1")
        }
        val calendar = CalendarUtils(context)
        val cluClient = CluClient(context, ObjectRepository(prefs, db), prefs, AesCipher(), calendar)
        return StatisticsProvider(calendar, PeriodDateCalculator(calendar), CluSyncManager(cluClient, db.cluDao, db.interfaceDao, prefs))
    }

    @Test
    fun dayOfTheSelectedObjectsComesAsQuarterHourSlots() = runBlocking {
        val provider = provider("UTC")
        val sixOClock = LocalDate.now(ZoneId.of("UTC")).minusDays(1).atTime(6, 0).toInstant(java.time.ZoneOffset.UTC)
        service.addObject("key-1", "temp-1", "Kitchen", "temperature", "sensor")
        service.addObject("key-1", "energy-1", "Heat pump", "energy", "grid")
        service.addObject("key-1", "lux-1", "Hall", "lux", "sensor")
        listOf(20f, 21f, 22f, 23f).forEachIndexed { i, value -> service.record("key-1", "temp-1", sixOClock.plusSeconds(300L * i), value) }
        service.record("key-1", "energy-1", sixOClock, 0.5f)
        service.record("key-1", "energy-1", sixOClock.plusSeconds(300), 0.5f)
        service.record("key-1", "lux-1", sixOClock, 300f)

        val objects = provider.getObjectsForPeriod(Period.DAY, -1, listOf("temp-1", "energy-1"))

        assertEquals(listOf("Heat pump", "Kitchen"), objects.map { it.friendlyName })
        val kitchen = objects[1].values
        assertEquals(96, kitchen.size)
        assertEquals(listOf(21f, 23f), kitchen.subList(24, 26))
        assertEquals(2, kitchen.count { it != null })
        assertEquals(1f, objects[0].values[24])
    }

    @Test
    fun springForwardDaySplicesTwoRequestsIntoItsNinetyTwoSlots() = runBlocking {
        val provider = provider("Europe/Warsaw")
        val zone = ZoneId.of("Europe/Warsaw")
        var transition = zone.rules.previousTransition(Instant.now())
        while (!transition.isGap) transition = zone.rules.previousTransition(transition.instant)
        val day = transition.dateTimeBefore.toLocalDate()
        val midnight = day.atStartOfDay(zone).toInstant()
        service.addObject("key-1", "temp-1", "Kitchen", "temperature", "sensor")
        repeat(92) { service.record("key-1", "temp-1", midnight.plus(Duration.ofMinutes(15L * it)), it.toFloat()) }

        val back = -ChronoUnit.DAYS.between(day, LocalDate.now(zone)).toInt()
        val values = provider.getObjectsForPeriod(Period.DAY, back, listOf("temp-1")).single().values

        assertEquals((0 until 92).map { it.toFloat() }, values)
        assertEquals(listOf("${day}T00:00:00+01:00", "${day}T03:00:00+02:00"), service.requests.map { it.requestUrl!!.queryParameter("from") })
    }
}
