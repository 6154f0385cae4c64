/*
 * Replays the demo reset against an in-memory database: the demo asset is parsed, saved by UiSaver
 * as an object-manager interface and made current. ObjectRepository, built on the same preferences
 * and database, then reads it all back. It must find the current id, the demo storage mode, a
 * single demo controller, the six pages, and tiles covering all widget types but two.
 */
package app.melvivio

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.dalnora.CalendarUtils
import app.dalnora.PageState
import app.interfaces.loader.InterfaceJsonLoader
import app.model.ConnectionMode
import app.model.ServerType
import app.model.StorageMode
import app.prefs.PreferenceStore
import app.resources.ResourcesRepository
import app.statistics.SelectedObjectStore
import app.widget4.WidgetType2
import com.velretec.mygrenton.model.db.AppDatabase
import converters.ProtocolConverters
import crypto.AesCipher
import ellavio.EllaVio
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import ui2.ObjectRepository

@RunWith(AndroidJUnit4::class)
class DemoInterfaceImportTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun demoInterfaceIsStoredWithItsPagesAndTiles() = runBlocking {
        // allowMainThreadQueries lets the blocking DAO calls below run on the test thread.
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val prefs = PreferenceStore(context, AesCipher())
        val converters = ProtocolConverters()
        // Saver and repository share one database and preference store, so the repository sees
        // what the saver wrote.
        val saver = UiSaver(
            db, prefs, converters, SelectedObjectStore(prefs, db.selectedObjectDao),
            WidgetRecordWriter(converters, db.interfaceDao), CalendarUtils(context), ResourcesRepository(context), PageState
        )
        val repository = ObjectRepository(prefs, db)

        // The steps of the demo reset: the asset parsed, saved as an object-manager interface, made current.
        val id = saver.saveUi(InterfaceJsonLoader().parseInterface(EllaVio(context).getDemoJson()), ServerType.OBJECT_MANAGER)
        saver.updateActivePage(id)

        assertEquals(id, prefs.observeCurrentInterfaceId().blockingGet())
        assertEquals(StorageMode.DEMO, repository.fetchLatestStatus(id))
        // Exactly one controller is stored for the interface, and it uses the demo connection.
        assertEquals(listOf(ConnectionMode.DEMO), db.cluDao.findByInterfaceId(id).blockingGet().map { it.connectionType })
        val pages = repository.observeCluObjects(id).blockingGet()
        assertEquals(listOf("Lights", "Blinds", "Climate", "Scenes", "Media", "Statistics"), pages.map { it.name })
        val tiles = repository.listObjectIds(id)
        // Compared as sets: every widget type except CUSTOM and INTERCOM appears on at least one
        // tile, and no other type does.
        assertEquals(WidgetType2.entries.toSet() - WidgetType2.CUSTOM - WidgetType2.INTERCOM, tiles.map { it.widget.type }.toSet())
        // Every tile's rows point at the demo controller.
        val cluId = db.cluDao.findByInterfaceId(id).blockingGet().single().id
        assertEquals(setOf(cluId), tiles.flatMap { t -> t.cluObjectData.map { it.cluId } + t.cluActions.map { it.cluId } }.toSet())
        db.close()
    }
}
