/*
 * Sets up the app's Room database: the abstract class exposes the DAOs, and its companion object
 * holds the schema migrations plus the builder that registers them. buildDatabase opens the file
 * named "db" and hands every migration to Room, which chains them from the version stored on the
 * device up to the current one; a version 9 database, for example, runs 9→10, then 10→12, then
 * 12→13 and onward in that order. Most steps add columns with ALTER TABLE. Where a column must be
 * renamed, dropped or made nullable, a step creates a copy table, moves rows with INSERT … SELECT,
 * drops the old table, renames the copy and recreates its indexes. The 14→15 step also reads every
 * UserInterface row through helper queries and inserts one statistics page per interface before
 * that table is rebuilt.
 */
package com.velretec.mygrenton.model.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.db.dao.AppDatabase2
import app.db.dao.CluDao
import app.db.dao.FeatureFlagDao
import app.db.dao.ScheduleDao
import app.db.dao.SelectedObjectDao
import app.db.dao.SettingsRepository
import app.db.dao.UserInterfaceDao
import app.db.dao.WidgetDao

/**
 * Room.databaseBuilder in buildDatabase produces the concrete subclass, which supplies the DAO
 * instances returned by these abstract properties.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract val scheduleDao: ScheduleDao
    abstract val featureFlagDao: FeatureFlagDao
    abstract val cluDao: CluDao
    abstract val userInterfaceDao: UserInterfaceDao
    abstract val pinDao: SettingsRepository
    abstract val selectedObjectDao: SelectedObjectDao
    abstract val interfaceDao: AppDatabase2
    abstract val widgetDao: WidgetDao
    companion object {
        /**
         * Upgrades a version 1 database by adding the two push flags to each interface and
         * creating the PushObject table.
         */
        private val migration1To2 =
            object : Migration(1, 2) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // SQLite only accepts a NOT NULL column in ALTER TABLE ADD COLUMN when it has
                    // a non-null default, so every existing interface gets 0 for both push flags.
                    db.execSQL("ALTER TABLE `userInterface` ADD COLUMN `pushSupported` INTEGER NOT NULL DEFAULT 0;")
                    db.execSQL("ALTER TABLE `userInterface` ADD COLUMN `pushEnabled` INTEGER NOT NULL DEFAULT 0;")

                    // Each PushObject row belongs to one UserInterface, and ON DELETE CASCADE
                    // removes it together with that interface whenever SQLite has foreign key
                    // enforcement turned on.
                    db.execSQL(
                        """CREATE TABLE `PushObject` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                    `interfaceId` INTEGER NOT NULL, `cluName` TEXT NOT NULL, 
                    `objectName` TEXT NOT NULL, `objectType` TEXT NOT NULL, 
                    FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);"""
                    )

                    // The index on interfaceId lets lookups and cascades by interface avoid a full
                    // scan of PushObject; the name follows Room's index_<Table>_<column> pattern.
                    db.execSQL("CREATE INDEX `index_PushObject_interfaceId` ON `PushObject`(`interfaceId`);")
                }
            }

        /**
         * Upgrades 2→3 by adding two nullable indication columns to Component and creating
         * RawSchedule.
         */
        private val migration2To3 =
            object : Migration(2, 3) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // Nullable TEXT columns need no default, so existing components get NULL for
                    // both indications.
                    db.execSQL("ALTER TABLE `Component`  ADD COLUMN  `onIndication` TEXT;")
                    db.execSQL("ALTER TABLE `Component`  ADD COLUMN  `offIndication` TEXT;")
                    // id is an INTEGER PRIMARY KEY and therefore the table's rowid; IF NOT EXISTS
                    // leaves an already present RawSchedule table untouched instead of failing.
                    db.execSQL("CREATE TABLE IF NOT EXISTS `RawSchedule` (`minTemperature` REAL NOT NULL, `maxTemperature` REAL NOT NULL, `decodeValues` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`));")
                }
            }

        /**
         * Upgrades 3→4 by adding label, icon and iconVisible to Widget and creating two child
         * tables that hang off both Widget and Clu.
         */
        private val migration3To4 =
            object : Migration(3, 4) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL("ALTER TABLE `Widget`  ADD COLUMN  `label` TEXT;")
                    db.execSQL("ALTER TABLE `Widget`  ADD COLUMN  `icon` TEXT;")
                    // Existing widgets get iconVisible 0, while label and icon start as NULL.
                    db.execSQL("ALTER TABLE `Widget`  ADD COLUMN  `iconVisible` INTEGER NOT NULL DEFAULT 0;")
                    // Each CluObjectData row belongs to one widget and one Clu, and deleting
                    // either parent cascades to it. `index` is backquoted because INDEX is an SQL
                    // keyword.
                    val createCluObjectDataTable = """CREATE TABLE IF NOT EXISTS `CluObjectData` 
                            (`widgetId`INTEGER NOT NULL,
                                `callType` TEXT NOT NULL,
                                `cluId` INTEGER NOT NULL,
                                `objectName` TEXT NOT NULL,
                                `index` TEXT NOT NULL,
                                `currentValue` TEXT NOT NULL,
                                `id` INTEGER NOT NULL,
                                PRIMARY KEY(`id`),
                                FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
                                FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);"""

                    db.execSQL(createCluObjectDataTable)
                    // Both foreign-key columns get an index, so cascades from Widget or Clu can
                    // find child rows without scanning the table.
                    db.execSQL("CREATE INDEX `index_CluObjectData_widgetId` ON `CluObjectData`(`widgetId`);")
                    db.execSQL("CREATE INDEX `index_CluObjectData_cluId` ON `CluObjectData`(`cluId`);")

                    // Unlike CluObjectData, `index` and value are nullable here; objectId is an
                    // INTEGER column, which the 13→14 step later moves into componentId.
                    val createWidgetActionTable = """CREATE TABLE IF NOT EXISTS `WidgetAction` (
                            `widgetId` INTEGER NOT NULL,
                            `objectId` INTEGER NOT NULL,
                                `cluId` INTEGER NOT NULL,
                                `callType` TEXT NOT NULL,
                                `event` TEXT NOT NULL,
                                `objectName` TEXT NOT NULL,
                                `index` TEXT ,
                                `value` TEXT ,
                            `id` INTEGER NOT NULL,
                            PRIMARY KEY(`id`),
                              FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
                                FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);"""

                    db.execSQL(createWidgetActionTable)
                    db.execSQL("CREATE INDEX `index_WidgetAction_widgetId` ON `WidgetAction`(`widgetId`);")
                    db.execSQL("CREATE INDEX `index_WidgetAction_cluId` ON `WidgetAction`(`cluId`);")
                }
            }

        /**
         * Upgrades 4→5 by creating CluObjectValue, adding valueName to CluObjectData and adding
         * useFavoritePage to interfaces.
         */
        private val migration4To5 =
            object : Migration(4, 5) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // The value columns are created under the spellings textVale and numberVale;
                    // the 9→10 step copies them into textValue and numberValue.
                    val createCluObjectValueTable =
                        """CREATE TABLE IF NOT EXISTS `CluObjectValue` (
                            `widgetId` INTEGER NOT NULL,
                                `cluId` INTEGER NOT NULL,
                                `textVale` TEXT NOT NULL,
                                `numberVale` REAL NOT NULL,
                            `id` INTEGER NOT NULL,
                            PRIMARY KEY(`id`),
                              FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
                                FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);"""
                    db.execSQL(createCluObjectValueTable)
                    // Existing CluObjectData rows get an empty valueName, because a NOT NULL
                    // column added by ALTER TABLE must carry a default.
                    db.execSQL("ALTER TABLE `CluObjectData`  ADD COLUMN  `valueName` TEXT NOT NULL DEFAULT '';")
                    db.execSQL("CREATE INDEX `index_CluObjectValue_widgetId` ON `CluObjectValue`(`widgetId`);")
                    db.execSQL("CREATE INDEX `index_CluObjectValue_cluId` ON `CluObjectValue`(`cluId`);")
                    // useFavoritePage defaults to 1, so every existing interface starts with this
                    // flag set to true.
                    db.execSQL("ALTER TABLE `userInterface` ADD COLUMN `useFavoritePage` INTEGER NOT NULL DEFAULT 1;")
                }
            }

        /**
         * Upgrades 5→6 by creating the Pin table.
         */
        private val migration5To6 =
            object : Migration(5, 6) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // Pin holds one row per externalInterfaceId, its TEXT primary key, with a
                    // hashed value and the lockInterface and useFingerprint flags for that
                    // interface.
                    val createMeasurePointsTable = """CREATE TABLE IF NOT EXISTS `Pin` (
                                `externalInterfaceId` TEXT NOT NULL,
                                `hashedValue` TEXT NOT NULL,
                                `lockInterface` INTEGER NOT NULL,
                                `useFingerprint` INTEGER NOT NULL,
                                `requirePinTimeoutName` TEXT NOT NULL,
                            PRIMARY KEY(`externalInterfaceId`));"""

                    db.execSQL(createMeasurePointsTable)
                }
            }

        /**
         * Upgrades 6→7 with Pin and widget lock columns plus the FeatureFlag table.
         */
        private val migration6To7 =
            object : Migration(6, 7) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // Existing Pin rows start with tortaVan 0.
                    db.execSQL("ALTER TABLE `Pin` ADD COLUMN `tortaVan` INTEGER NOT NULL DEFAULT 0;")

                    // SQLite matches table names case-insensitively, so `widget` here is the same
                    // table as Widget. All three lock flags start at 0 for existing widgets.
                    db.execSQL("ALTER TABLE `widget` ADD COLUMN `isLocked` INTEGER NOT NULL DEFAULT 0;")
                    db.execSQL("ALTER TABLE `widget` ADD COLUMN `isLockedLeft` INTEGER NOT NULL DEFAULT 0;")
                    db.execSQL("ALTER TABLE `widget` ADD COLUMN `isLockedRight` INTEGER NOT NULL DEFAULT 0;")
                    // externalId is nullable, but the default gives existing widgets an empty
                    // string rather than NULL.
                    db.execSQL("ALTER TABLE `widget` ADD COLUMN `externalId` TEXT DEFAULT '';")

                    // FeatureFlag is keyed by name; isSet is a nullable INTEGER, so a flag row can
                    // exist with no value stored.
                    val createFeatureFlagsTable = """CREATE TABLE IF NOT EXISTS `FeatureFlag` (
                                `name` TEXT NOT NULL,
                                `isSet` INTEGER,
                            PRIMARY KEY(`name`));"""

                    db.execSQL(createFeatureFlagsTable)
                }
            }

        /**
         * Upgrades 7→8 with the statistics and selected-object settings on interfaces and the
         * selectedObject table.
         */
        private val migration7To8 =
            object : Migration(7, 8) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // useStatisticsPage starts at 0 for existing interfaces. The 14→15 step reads
                    // it to decide whether each generated statistics page is visible, and then
                    // drops the column.
                    db.execSQL("ALTER TABLE `userInterface` ADD COLUMN `useStatisticsPage` INTEGER NOT NULL DEFAULT 0;")
                    // These three columns are nullable, so existing interfaces get NULL for each
                    // of them.
                    db.execSQL("ALTER TABLE `userInterface` ADD COLUMN `measurementKey` TEXT;")
                    db.execSQL("ALTER TABLE `userInterface` ADD COLUMN `selectedObjectsCategory` TEXT;")
                    db.execSQL("ALTER TABLE `userInterface` ADD COLUMN `selectedObjectsType` TEXT;")

                    // selectedObject rows are keyed by name alone and are cascade-deleted together
                    // with their UserInterface.
                    val createSelectedObjectTable = """CREATE TABLE IF NOT EXISTS `selectedObject` (
                                `name` TEXT NOT NULL,
                                `friendlyName` TEXT NOT NULL,
                                `interfaceId` INTEGER NOT NULL,
                            FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE
                            PRIMARY KEY(`name`));"""

                    db.execSQL(createSelectedObjectTable)

                    // The index targets SelectedObject, while the table was created as
                    // selectedObject; SQLite treats both names as the same table.
                    val createSelectedObjectIndex =
                        "CREATE INDEX `index_SelectedObject_interfaceId` ON `SelectedObject`(`interfaceId`);"
                    db.execSQL(createSelectedObjectIndex)
                }
            }

        /**
         * Upgrades 8→9 by adding three Pin flags.
         */
        private val migration8To9 =
            object : Migration(8, 9) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // All three flags default to 1, so existing Pin rows start with each of them
                    // set to true.
                    db.execSQL("ALTER TABLE `Pin` ADD COLUMN `shouldAskForPinOnCall` INTEGER NOT NULL DEFAULT 1;")
                    db.execSQL("ALTER TABLE `Pin` ADD COLUMN `shouldAskForPin` INTEGER NOT NULL DEFAULT 1;")
                    db.execSQL("ALTER TABLE `Pin` ADD COLUMN `shouldShowLockedSnackbar` INTEGER NOT NULL DEFAULT 1;")
                }
            }

        /**
         * Upgrades 9→10: adds category and type to selected objects, empties that table, and
         * rebuilds CluObjectValue under corrected column names.
         */
        private val migration9To10 =
            object : Migration(9, 10) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // The '' defaults are needed only so the NOT NULL columns can be added, since
                    // the table is emptied right afterwards.
                    db.execSQL("ALTER TABLE `SelectedObject` ADD COLUMN `category` TEXT NOT NULL DEFAULT '';")
                    db.execSQL("ALTER TABLE `SelectedObject` ADD COLUMN `type` TEXT NOT NULL DEFAULT '';")

                    // Clear all previously added selected objects
                    db.execSQL("DELETE FROM 'SelectedObject'")

                    // The copy spells the value columns textValue and numberValue and makes cluId
                    // nullable; the INSERT below maps textVale and numberVale onto them.
                    val createCluObjectValueCopyTable =
                        """CREATE TABLE IF NOT EXISTS `CluObjectValueCopy` (
                            `widgetId` INTEGER NOT NULL,
                                `cluId` INTEGER,
                                `textValue` TEXT NOT NULL,
                                `numberValue` REAL NOT NULL,
                            `id` INTEGER NOT NULL,
                            PRIMARY KEY(`id`),
                              FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
                                FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);"""
                    db.execSQL(createCluObjectValueCopyTable)
                    db.execSQL("CREATE INDEX `index_CluObjectValueCopy_widgetId` ON `CluObjectValueCopy`(`widgetId`);")
                    db.execSQL("CREATE INDEX `index_CluObjectValueCopy_cluId` ON `CluObjectValueCopy`(`cluId`);")
                    // Ids are copied unchanged, so every row keeps the same id after the swap.
                    db.execSQL(
                        """INSERT INTO CluObjectValueCopy (widgetId, cluId, textValue, numberValue, id)
                         SELECT widgetId, cluId, textVale, numberVale, id FROM CluObjectValue"""
                    )
                    // Dropping the old table also drops index_CluObjectValue_widgetId and
                    // index_CluObjectValue_cluId; the indexes built on the copy stay attached to
                    // it through the rename.
                    db.execSQL("DROP TABLE CluObjectValue")
                    db.execSQL("ALTER TABLE CluObjectValueCopy RENAME TO CluObjectValue")
                }
            }

        /**
         * Registered as 10→12, so Room runs this single step for a version 10 database and never
         * passes through a version 11 schema. It only adds themeMode.
         */
        private val migration10To12 =
            object : Migration(10, 12) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // Every existing interface receives the column default for themeMode.
                    db.execSQL("ALTER TABLE `userInterface` ADD COLUMN `themeMode` TEXT NOT NULL DEFAULT SYSTEM;")
                }
            }

        /**
         * Rebuilds five tables. Action, CluObjectData, WidgetAction and Component get a nullable
         * cluId plus new object, feature, method or parameter columns, and UserInterface is
         * rebuilt with interfaceType filled from its default.
         */
        private val migration12To13 =
            object : Migration(12, 13) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    recreateUserInterfaceTable(db)
                    recreateActionTable(db)
                    recreateCluObjectDataTable(db)
                    recreateWidgetActionTable(db)
                    recreateComponentTable(db)
                }

                // Recreates Component with an AUTOINCREMENT id, a nullable cluId and the new
                // objectId and featureId columns.
                private fun recreateComponentTable(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        """CREATE TABLE ComponentCopy (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        widgetId INTEGER NOT NULL,
                        rowId INTEGER NOT NULL,
                        callType TEXT,
                        cluId INTEGER,
                        objectName TEXT,
                        `index` TEXT,
                        objectId TEXT,
                        featureId TEXT,
                        type TEXT NOT NULL,
                        label TEXT,
                        image TEXT,
                        onIndication TEXT,
                        offIndication TEXT,
                        imageColor TEXT NOT NULL,
                        min REAL,
                        max REAL,
                        indication TEXT NOT NULL,
                        unit TEXT NOT NULL,
                        value TEXT,
                        FOREIGN KEY(widgetId) REFERENCES Widget(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                        FOREIGN KEY(cluId) REFERENCES Clu(id) ON UPDATE NO ACTION ON DELETE CASCADE
                    )"""
                    )
                    // Existing components get NULL objectId and featureId. Every other column, id
                    // included, is copied, so Action.componentId values still point at the same
                    // rows.
                    db.execSQL(
                        """INSERT INTO ComponentCopy (id, widgetId, rowId, callType, cluId, objectName, `index`, 
                        objectId, featureId, type, label, image, onIndication, offIndication, imageColor, min, max, 
                        indication, unit, value) 
                        SELECT id, widgetId, rowId, callType, cluId, objectName, `index`, NULL, NULL, type, label, 
                        image, onIndication, offIndication, imageColor, min, max, indication, unit, value 
                        FROM Component"""
                    )
                    // Dropping Component removes its indexes, so both are recreated on the renamed
                    // table; IF NOT EXISTS avoids an error when an index of that name is already
                    // present.
                    db.execSQL("DROP TABLE Component")
                    db.execSQL("ALTER TABLE ComponentCopy RENAME TO Component")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_Component_widgetId` ON `Component`(`widgetId`)")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_Component_cluId` ON `Component`(`cluId`)")
                }

                // Recreates WidgetAction with an AUTOINCREMENT id, a nullable cluId and four new
                // nullable columns.
                private fun recreateWidgetActionTable(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        """CREATE TABLE WidgetActionCopy (
                                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                                widgetId INTEGER NOT NULL,
                                objectId INTEGER NOT NULL, 
                                cluId INTEGER, 
                                callType TEXT NOT NULL,
                                event TEXT NOT NULL,
                                objectName TEXT NOT NULL,
                                `index` TEXT,
                                value TEXT,
                                methodId TEXT,
                                paramId TEXT,
                                paramType TEXT,
                                featureId TEXT,
                                FOREIGN KEY(widgetId) REFERENCES Widget(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                                FOREIGN KEY(cluId) REFERENCES Clu(id) ON UPDATE NO ACTION ON DELETE CASCADE
                    )"""
                    )

                    // Existing actions keep their values and get NULL for methodId, paramId,
                    // paramType and featureId.
                    db.execSQL(
                        """INSERT INTO WidgetActionCopy (id, widgetId, objectId, cluId, callType, event, objectName, 
                        `index`, value, methodId, paramId, paramType, featureId) 
                        SELECT id, widgetId, objectId, cluId, callType, event, objectName, `index`, value,
                        NULL, NULL, NULL, NULL FROM WidgetAction"""
                    )

                    // As with Component, the drop removes the old indexes, which the next lines
                    // rebuild on the renamed table.
                    db.execSQL("DROP TABLE WidgetAction")
                    db.execSQL("ALTER TABLE WidgetActionCopy RENAME TO WidgetAction")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_WidgetAction_widgetId` ON `WidgetAction`(`widgetId`)")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_WidgetAction_cluId` ON `WidgetAction`(`cluId`)")
                }

                // Recreates CluObjectData with a nullable cluId and NOT NULL objectId and
                // featureId columns.
                private fun recreateCluObjectDataTable(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        """CREATE TABLE CluObjectDataCopy (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        widgetId INTEGER NOT NULL,
                        callType TEXT NOT NULL, 
                        cluId INTEGER, 
                        objectName TEXT NOT NULL,
                        `index` TEXT NOT NULL,
                        valueName TEXT NOT NULL DEFAULT '',
                        currentValue TEXT NOT NULL DEFAULT '',
                        objectId TEXT NOT NULL DEFAULT '', 
                        featureId TEXT NOT NULL DEFAULT '', 
                        FOREIGN KEY(widgetId) REFERENCES Widget(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                        FOREIGN KEY(cluId) REFERENCES Clu(id) ON UPDATE NO ACTION ON DELETE CASCADE)"""
                    )

                    // objectId and featureId are NOT NULL, so existing rows are filled with ''
                    // rather than NULL; valueName and currentValue are copied as they were.
                    db.execSQL(
                        """INSERT INTO CluObjectDataCopy (id, widgetId, callType, cluId, objectName, `index`, 
                        valueName, currentValue, objectId, featureId)
                        SELECT id, widgetId, callType, cluId, objectName, `index`, valueName, currentValue, '', '' 
                        FROM CluObjectData"""
                    )

                    db.execSQL("DROP TABLE CluObjectData")
                    db.execSQL("ALTER TABLE CluObjectDataCopy RENAME TO CluObjectData")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectData_widgetId` ON `CluObjectData`(`widgetId`)")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectData_cluId` ON `CluObjectData`(`cluId`)")
                }

                // Recreates Action with a nullable cluId and new methodId, objectId and featureId
                // columns, keeping its cascade links to Component and Clu.
                private fun recreateActionTable(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        """CREATE TABLE ActionCopy (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        componentId INTEGER NOT NULL,
                        cluId INTEGER, 
                        callType TEXT NOT NULL,
                        event TEXT NOT NULL,
                        objectName TEXT NOT NULL,
                        `index` TEXT,
                        value TEXT,
                        methodId TEXT,
                        objectId TEXT,
                        featureId TEXT,
                        FOREIGN KEY(componentId) REFERENCES Component(id) ON DELETE CASCADE ON UPDATE NO ACTION,
                        FOREIGN KEY(cluId) REFERENCES Clu(id) ON DELETE CASCADE ON UPDATE NO ACTION)"""
                    )

                    // Existing actions get NULL for methodId, objectId and featureId, and keep
                    // their componentId.
                    db.execSQL(
                        """INSERT INTO ActionCopy (id, componentId, cluId, callType, event, objectName, `index`, 
                        value, methodId, objectId, featureId) SELECT id, componentId, cluId, callType, event, objectName, 
                        `index`, value, NULL, NULL, NULL FROM Action"""
                    )

                    db.execSQL("DROP TABLE Action")
                    db.execSQL("ALTER TABLE ActionCopy RENAME TO Action")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_Action_componentId` ON `Action`(`componentId`)")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_Action_cluId` ON `Action`(`cluId`)")
                }

                // Recreates UserInterface with an interfaceType column and copies every other
                // column across unchanged.
                private fun recreateUserInterfaceTable(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        """CREATE TABLE UserInterfaceCopy (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        externalId TEXT NOT NULL,
                        version INTEGER NOT NULL,
                        name TEXT NOT NULL,
                        `order` INTEGER NOT NULL, 
                        connectionType TEXT, 
                        interfaceType TEXT NOT NULL DEFAULT OBJECT_MANAGER, 
                        theme TEXT NOT NULL,
                        icon TEXT NOT NULL,
                        themeMode TEXT NOT NULL,
                        useDarkMode INTEGER NOT NULL,
                        showInNavigationDrawer INTEGER NOT NULL,
                        showHomeScreen INTEGER NOT NULL,
                        showBrandCard INTEGER NOT NULL,
                        useFavoritePage INTEGER NOT NULL,
                        useStatisticsPage INTEGER NOT NULL,
                        key TEXT NOT NULL,
                        iv TEXT NOT NULL,
                        pushSupported INTEGER NOT NULL,
                        pushEnabled INTEGER NOT NULL,
                        measurementKey TEXT,
                        selectedObjectsCategory TEXT,
                        selectedObjectsType TEXT)"""
                    )

                    // interfaceType is left out of the column list, so every copied interface gets
                    // the column's DEFAULT value for it.
                    db.execSQL(
                        """INSERT INTO UserInterfaceCopy (
                            id, externalId, version, name, `order`, connectionType, theme, icon, themeMode, useDarkMode, 
                            showInNavigationDrawer, showHomeScreen, showBrandCard, useFavoritePage, useStatisticsPage, 
                            key, iv, pushSupported, pushEnabled, measurementKey, selectedObjectsCategory, 
                            selectedObjectsType
                        )
                        SELECT 
                            id, externalId, version, name, `order`, connectionType, theme, icon, themeMode, useDarkMode, 
                            showInNavigationDrawer, showHomeScreen, showBrandCard, useFavoritePage, useStatisticsPage, 
                            key, iv, pushSupported, pushEnabled, measurementKey, selectedObjectsCategory, 
                            selectedObjectsType
                        FROM UserInterface"""
                    )

                    db.execSQL("DROP TABLE UserInterface")
                    db.execSQL("ALTER TABLE UserInterfaceCopy RENAME TO UserInterface")
                }
            }

        /**
         * Upgrades 13→14 by rebuilding WidgetAction with a separate componentId and a new nullable
         * objectId.
         */
        private val migration13To14 =
            object : Migration(13, 14) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL(
                        """CREATE TABLE WidgetAction_new (
                                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                                widgetId INTEGER NOT NULL,
                                componentId INTEGER NOT NULL,
                                cluId INTEGER,
                                callType TEXT NOT NULL,
                                event TEXT NOT NULL,
                                objectName TEXT NOT NULL,
                                `index` TEXT,
                                value TEXT,
                                methodId TEXT,
                                paramId TEXT,
                                paramType TEXT,
                                featureId TEXT,
                                objectId TEXT,
                                FOREIGN KEY(widgetId) REFERENCES Widget(id) ON UPDATE NO ACTION ON DELETE CASCADE,
                                FOREIGN KEY(cluId) REFERENCES Clu(id) ON UPDATE NO ACTION ON DELETE CASCADE
                    )"""
                    )
                    // The old objectId value moves into componentId, and the new objectId starts
                    // empty. A row with objectId 7 ends up with componentId 7 and objectId NULL.
                    // Only widgetId and cluId carry foreign keys.
                    db.execSQL(
                        """INSERT INTO WidgetAction_new (id, widgetId, componentId, cluId, callType, event, objectName,
                        `index`, value, methodId, paramId, paramType, featureId, objectId)
                        SELECT id, widgetId, objectId, cluId, callType, event, objectName, `index`, value,
                        methodId, paramId, paramType, featureId, NULL FROM WidgetAction"""
                    )
                    // The old table's indexes go with it, so both are recreated once the new table
                    // takes its name.
                    db.execSQL("DROP TABLE WidgetAction")
                    db.execSQL("ALTER TABLE WidgetAction_new RENAME TO WidgetAction")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_WidgetAction_widgetId` ON `WidgetAction`(`widgetId`)")
                    db.execSQL("CREATE INDEX IF NOT EXISTS `index_WidgetAction_cluId` ON `WidgetAction`(`cluId`)")
                }
            }

        /**
         * Upgrades 14→15 with visibility and favourite order for widgets, visibility and
         * statistics flags for pages, one statistics page per interface, and a slimmer
         * UserInterface table.
         */
        private val migration14To15 =
            object : Migration(14, 15) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    // Existing widgets and pages start with isVisible set to 1.
                    db.execSQL("ALTER TABLE Widget ADD COLUMN isVisible INTEGER NOT NULL DEFAULT 1")
                    db.execSQL("ALTER TABLE `widget` ADD COLUMN `favouriteNumber` INTEGER NOT NULL DEFAULT 0")
                    // Only favourite widgets copy their number. A widget with number 4 and
                    // isFavourite 1 gets favouriteNumber 4; all other widgets keep 0.
                    db.execSQL("UPDATE `widget` SET `favouriteNumber` = `number` WHERE `isFavourite` = 1")

                    db.execSQL("ALTER TABLE Page ADD COLUMN isVisible INTEGER NOT NULL DEFAULT 1")
                    // isVisible and isStatisticsPage must exist on Page before
                    // insertStatisticsPagesForInterfaces writes into them.
                    db.execSQL("ALTER TABLE Page ADD COLUMN isStatisticsPage INTEGER NOT NULL DEFAULT 0")

                    // This has to run before the UserInterface rebuild below, because it reads
                    // useStatisticsPage, which the new table no longer has.
                    insertStatisticsPagesForInterfaces(db)

                    // Compared with the old table, this one drops order, themeMode,
                    // showInNavigationDrawer and useStatisticsPage, and adds lastUsedTimestamp.
                    db.execSQL(
                        """CREATE TABLE UserInterface_new (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        externalId TEXT NOT NULL,
                        version INTEGER NOT NULL,
                        name TEXT NOT NULL,
                        lastUsedTimestamp INTEGER NOT NULL DEFAULT 0,
                        connectionType TEXT,
                        interfaceType TEXT NOT NULL,
                        theme TEXT NOT NULL,
                        icon TEXT NOT NULL,
                        useDarkMode INTEGER NOT NULL,
                        showHomeScreen INTEGER NOT NULL,
                        showBrandCard INTEGER NOT NULL,
                        useFavoritePage INTEGER NOT NULL,
                        key TEXT NOT NULL,
                        iv TEXT NOT NULL,
                        pushSupported INTEGER NOT NULL,
                        pushEnabled INTEGER NOT NULL,
                        measurementKey TEXT,
                        selectedObjectsCategory TEXT,
                        selectedObjectsType TEXT)"""
                    )

                    // lastUsedTimestamp is set to 0 for every migrated interface. All kept
                    // columns, id included, are copied, so rows that refer to interface ids still
                    // match.
                    db.execSQL(
                        """INSERT INTO UserInterface_new (
                            id, externalId, version, name, lastUsedTimestamp, connectionType, interfaceType, theme,
                            icon, useDarkMode, showHomeScreen, showBrandCard, useFavoritePage,
                            key, iv, pushSupported, pushEnabled, measurementKey,
                            selectedObjectsCategory, selectedObjectsType
                        )
                        SELECT
                            id, externalId, version, name, 0, connectionType, interfaceType, theme, icon,
                            useDarkMode, showHomeScreen, showBrandCard, useFavoritePage, key, iv,
                            pushSupported, pushEnabled, measurementKey, selectedObjectsCategory, selectedObjectsType
                        FROM UserInterface"""
                    )

                    db.execSQL("DROP TABLE UserInterface")
                    db.execSQL("ALTER TABLE UserInterface_new RENAME TO UserInterface")
                }
            }

        /**
         * Upgrades 15→16 and marks every existing page and widget with definedByUser 0.
         */
        private val migration15To16 =
            object : Migration(15, 16) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL("ALTER TABLE Page ADD COLUMN definedByUser INTEGER NOT NULL DEFAULT 0")
                    db.execSQL("ALTER TABLE Widget ADD COLUMN definedByUser INTEGER NOT NULL DEFAULT 0")
                }
            }

        /**
         * Walks every UserInterface row and inserts one statistics page per interface. `use`
         * closes the cursor even if an insert throws.
         */
        private fun insertStatisticsPagesForInterfaces(db: SupportSQLiteDatabase) {
            db.query("SELECT id, useStatisticsPage FROM UserInterface").use { cursor ->
                while (cursor.moveToNext()) {
                    val interfaceId = cursor.getLong(0)
                    // Only a stored 1 counts as enabled; any other value produces a hidden page.
                    val useStatisticsPage = cursor.getInt(1) == 1

                    // The interface's current page count becomes the new page's number.
                    val pageCount = countPages(db, interfaceId)
                    insertStatisticsPage(db, interfaceId, pageCount, useStatisticsPage)
                }
            }
        }

        /**
         * COUNT(*) always yields exactly one row, so moveToFirst lands on it and an interface with
         * no pages returns 0. interfaceId is a Long placed directly into the SQL text.
         */
        private fun countPages(db: SupportSQLiteDatabase, interfaceId: Long): Int {
            db.query("SELECT COUNT(*) FROM Page WHERE interfaceId = $interfaceId").use { cursor ->
                cursor.moveToFirst()
                return cursor.getInt(0)
            }
        }

        /**
         * Inserts a page named 'Statistics' with icon 'statistic', not fullscreen and flagged
         * isStatisticsPage 1, whose isVisible follows the interface's setting. For interface 5
         * with 3 pages and useStatisticsPage true, the values are (5, 3, 'Statistics',
         * 'statistic', 0, 1, 1). Page columns not listed take their defaults.
         */
        private fun insertStatisticsPage(
            db: SupportSQLiteDatabase,
            interfaceId: Long,
            pageNumber: Int,
            useStatisticsPage: Boolean
        ) {
            db.execSQL(
                """INSERT INTO Page (interfaceId, number, name, icon, isFullscreenWidget, isVisible, isStatisticsPage)
                        VALUES (${interfaceId}, ${pageNumber}, 'Statistics', 'statistic', 0, ${
                    if (useStatisticsPage) 1 else 0
                }, 1)"""
            )
        }

        /**
         * Each call builds a new database instance over the file named db. Room compares the
         * stored version with the current one and runs the registered migrations in sequence;
         * since no destructive fallback is configured, opening throws when no registered path
         * connects two versions.
         */
        fun buildDatabase(context: Context): AppDatabase {
            return Room
                .databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    "db"
                ).addMigrations(
                    migration1To2,
                    migration2To3,
                    migration3To4,
                    migration4To5,
                    migration5To6,
                    migration6To7,
                    migration7To8,
                    migration8To9,
                    migration9To10,
                    migration10To12,
                    migration12To13,
                    migration13To14,
                    migration14To15,
                    migration15To16
                // The view models await the DAOs' Rx queries on the main dispatcher.
                ).allowMainThreadQueries().build()
        }
    }
}
