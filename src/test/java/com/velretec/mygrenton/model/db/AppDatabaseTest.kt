/*
 * Checks the Room database in two ways. In the first, an in-memory instance has a user interface,
 * a page, a widget and a component written through interfaceDao and read back through
 * userInterfaceDao and widgetDao. In the second, an on-disk file is built with the current schema,
 * taken back by hand to the version 14 columns and reopened, so that the 14-to-15 migration runs
 * on it. Each insert returns the id that the next row uses as its parent, so the inserts must go
 * interface, page, widget, component. Both tests share one interface row, found again by its
 * external id "ui-1".
 */
package com.velretec.mygrenton.model.db

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.model.Component
import app.model.Encryption
import app.model.InterfaceAppearance
import app.model.Page
import app.model.PushConfig
import app.model.ServerType
import app.model.StatisticsConfig
import app.model.StorageMode
import app.model.ThemeColor
import app.model.UserInterface
import app.model.Widget
import app.widget4.WidgetType
import app.widget4.WidgetType2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Passes 0 as the id and relies on the id returned by the insert instead. The external id
     * "ui-1" is what the migration test looks the row up by.
     */
    private fun userInterface() = UserInterface(
        0, "ui-1", 3, "Home", StorageMode.LOCAL, ServerType.OBJECT_MANAGER, 0,
        InterfaceAppearance(ThemeColor.BLUE), Encryption("a2V5", "aXY="), PushConfig(false, false),
        StatisticsConfig(null, null, null)
    )

    @Test
    fun interfacePageAndWidgetAreStoredAndReadBackThroughTheDaos() {
        // allowMainThreadQueries is needed because the DAOs are called straight from the test
        // thread. The in-memory data is gone after close, so nothing reaches the file-based test.
        val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        val interfaceId = db.interfaceDao.addUserInterface(userInterface())
        val pageId = db.interfaceDao.addPage(Page(0, interfaceId, 0, "Living room", "sofa"))
        val widgetId = db.interfaceDao.addWidget(Widget(0, pageId, 1, WidgetType2.ON_OFF, null, label = "Lamp"))
        db.interfaceDao.addComponent(Component(0, widgetId, 0, null, WidgetType.BUTTON_BISTABLE, "Lamp", "bulb", null, null, range = null))

        // blockingGet waits for each reactive query's value, which keeps the assertions
        // synchronous.
        assertEquals("Home", db.userInterfaceDao.observeById(interfaceId).blockingGet().name)
        assertEquals(listOf("Living room"), db.userInterfaceDao.getStateById(interfaceId).blockingGet().map { it.name })
        // This passes the page id. single() fails if that page holds zero widgets or more than
        // one.
        val widget = db.widgetDao.findItemById(pageId).blockingGet().single()
        assertEquals("Lamp", widget.widget.label)
        // The components come nested in the widget result, so the widget-to-component relation is
        // read back in one query.
        assertEquals(listOf(WidgetType.BUTTON_BISTABLE), widget.components.map { it.type })
        db.close()
    }

    /**
     * runBlocking on Dispatchers.IO keeps every open and query of the file database off the main
     * thread.
     */
    @Test
    fun version14FileIsMigratedWithAStatisticsPagePerInterface() = runBlocking(Dispatchers.IO) {
        // Build the current schema with one interface, page and favourite widget, then take it back
        // to the version 14 layout that migration14To15 expects.
        val file = context.getDatabasePath("db")
        // The raw edits below open the file at getDatabasePath("db"), so buildDatabase has to use
        // that same name. Closing releases the file before it is edited.
        AppDatabase.buildDatabase(context).apply {
            val interfaceId = interfaceDao.addUserInterface(userInterface())
            val pageId = interfaceDao.addPage(Page(0, interfaceId, 0, "Living room", "sofa"))
            // The final assertion expects favouriteNumber 4 after migration, the same number given
            // to this favourite widget.
            interfaceDao.addWidget(Widget(0, pageId, 4, WidgetType2.ON_OFF, null, isFavourite = true))
            close()
        }
        // Plain SQLiteDatabase bypasses Room. It drops the columns that version 14 lacks and
        // re-adds the ones it had.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).apply {
            for (column in listOf("isVisible", "favouriteNumber", "definedByUser")) execSQL("ALTER TABLE Widget DROP COLUMN $column")
            for (column in listOf("isVisible", "isStatisticsPage", "definedByUser")) execSQL("ALTER TABLE Page DROP COLUMN $column")
            execSQL("ALTER TABLE UserInterface DROP COLUMN lastUsedTimestamp")
            // `order` is quoted because ORDER is an SQL keyword. NOT NULL columns added to a table
            // with rows need a DEFAULT.
            execSQL("ALTER TABLE UserInterface ADD COLUMN `order` INTEGER NOT NULL DEFAULT 0")
            execSQL("ALTER TABLE UserInterface ADD COLUMN showInNavigationDrawer INTEGER NOT NULL DEFAULT 1")
            execSQL("ALTER TABLE UserInterface ADD COLUMN themeMode TEXT NOT NULL DEFAULT 'SYSTEM'")
            execSQL("ALTER TABLE UserInterface ADD COLUMN useStatisticsPage INTEGER NOT NULL DEFAULT 1")
            // This writes SQLite's user_version. Room reads it on the next open and migrates from
            // 14.
            version = 14
            close()
        }

        val db = AppDatabase.buildDatabase(context)
        val ui = db.userInterfaceDao.getByExternalId("ui-1")!!
        val statisticsPage = db.userInterfaceDao.getCurrentTempById(ui.id)!!
        // The migration adds one visible statistics page at order 1, next to the existing page at
        // 0. The expected Page reuses the generated id.
        assertEquals(Page(statisticsPage.id, ui.id, 1, "Statistics", "statistic", isVisible = true, isStatisticsPage = true), statisticsPage)
        // This picks the original page out of the two the interface now has.
        val pageId = db.userInterfaceDao.getStateById(ui.id).blockingGet().first { !it.isStatisticsPage }.id
        assertEquals(4, db.widgetDao.findItemById(pageId).blockingGet().single().widget.favouriteNumber)
        db.close()
    }
}
