/*
 * Holds four Room schema migrations that step the database forward one version at a time, from 1
 * to 5. Room chains them in order, so a version-2 file opened at version 5 runs 2→3, then 3→4,
 * then 4→5. Each step adds columns to existing tables and creates new tables, wiring them to
 * parent rows through foreign keys with indexes. The migrations are private members of the
 * companion object, so only code inside this class can register them.
 */
package com.velretec.mygrenton.db.data

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class AppDatabase : RoomDatabase() {

    companion object {

        /**
         * SQLite only accepts a NOT NULL column through ALTER TABLE when it has a DEFAULT, so
         * existing interface rows get 0 for both push flags. Table names are case-insensitive in
         * SQLite, so `userInterface` and `UserInterface` name the same table. Deleting an
         * interface row cascades to its PushObject rows.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `userInterface` ADD COLUMN `pushSupported` INTEGER NOT NULL DEFAULT 0;")
                database.execSQL("ALTER TABLE `userInterface` ADD COLUMN `pushEnabled` INTEGER NOT NULL DEFAULT 0;")

                database.execSQL(
                    """CREATE TABLE `PushObject` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                    `interfaceId` INTEGER NOT NULL, `cluName` TEXT NOT NULL, 
                    `objectName` TEXT NOT NULL, `objectType` TEXT NOT NULL, 
                    FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);"""
                )

                // The index name follows Room's index_<Table>_<column> pattern, which Room's
                // schema check compares against the entity definition.
                database.execSQL("CREATE INDEX `index_PushObject_interfaceId` ON `PushObject`(`interfaceId`);")
            }
        }

        /**
         * The two indication columns are nullable TEXT, so existing Component rows simply get NULL
         * and need no default.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `Component`  ADD COLUMN  `onIndication` TEXT;")
                database.execSQL("ALTER TABLE `Component`  ADD COLUMN  `offIndication` TEXT;")

                // IF NOT EXISTS lets this statement succeed on a database that already has
                // RawSchedule. Its `id` is a plain INTEGER primary key without AUTOINCREMENT.
                database.execSQL("CREATE TABLE IF NOT EXISTS `RawSchedule` (`minTemperature` REAL NOT NULL, `maxTemperature` REAL NOT NULL, `decodeValues` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`));")
            }
        }

        /**
         * `iconVisible` needs a default because it is NOT NULL, so existing widgets start with 0.
         * `label` and `icon` stay NULL.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `Widget`  ADD COLUMN  `label` TEXT;")
                database.execSQL("ALTER TABLE `Widget`  ADD COLUMN  `icon` TEXT;")
                database.execSQL("ALTER TABLE `Widget`  ADD COLUMN  `iconVisible` INTEGER NOT NULL DEFAULT 0;")

                // `index` is an SQL keyword, so the backticks are required. A CluObjectData row is
                // deleted when either its Widget or its Clu is deleted.
                database.execSQL(
                    """CREATE TABLE IF NOT EXISTS `CluObjectData` 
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
                )

                database.execSQL("CREATE INDEX `index_CluObjectData_widgetId` ON `CluObjectData`(`widgetId`);")
                database.execSQL("CREATE INDEX `index_CluObjectData_cluId` ON `CluObjectData`(`cluId`);")

                // Unlike CluObjectData, `index` and `value` are nullable here. `objectId` has no
                // foreign key, so deleting the object it points to leaves the action in place.
                database.execSQL(
                    """CREATE TABLE IF NOT EXISTS `WidgetAction` (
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
                )

                database.execSQL("CREATE INDEX `index_WidgetAction_widgetId` ON `WidgetAction`(`widgetId`);")
                database.execSQL("CREATE INDEX `index_WidgetAction_cluId` ON `WidgetAction`(`cluId`);")
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // A CluObjectValue row is removed by cascade when either its Widget or its Clu is
                // deleted.
                database.execSQL(
                    """CREATE TABLE IF NOT EXISTS `CluObjectValue` (
                            `widgetId` INTEGER NOT NULL,
                                `cluId` INTEGER NOT NULL,
                                `textVale` TEXT NOT NULL,
                                `numberVale` REAL NOT NULL,
                            `id` INTEGER NOT NULL,
                            PRIMARY KEY(`id`),
                              FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE,
                                FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE);"""
                )

                // Existing CluObjectData rows receive the empty-string default, because the column
                // is NOT NULL.
                database.execSQL("ALTER TABLE `CluObjectData`  ADD COLUMN  `valueName` TEXT NOT NULL DEFAULT '';")

                database.execSQL("CREATE INDEX `index_CluObjectValue_widgetId` ON `CluObjectValue`(`widgetId`);")
                database.execSQL("CREATE INDEX `index_CluObjectValue_cluId` ON `CluObjectValue`(`cluId`);")

                // The default here is 1, unlike the other flag columns in these migrations, so
                // existing interfaces start with this flag set.
                database.execSQL("ALTER TABLE `userInterface` ADD COLUMN `useFavoritePage` INTEGER NOT NULL DEFAULT 1;")
            }
        }
    }
}
