/*
 * Defines the SQLite schema behind the Room database and connects it to Room's runtime: eleven
 * tables, their foreign keys and indexes, at schema version 5. On open, Room creates the tables on
 * a fresh file, or drops them on a destructive migration, and then checks each existing table
 * against an expected TableInfo description. Any mismatch stops the open with a message naming
 * that table. Foreign keys are switched on for every opened connection so that the ON DELETE
 * CASCADE chains (UserInterface to Page to Widget to Component to Action, and Clu to its
 * dependents) actually run. The invalidation tracker, the table-clearing routine and the map from
 * DAO types to converters all rely on the same table names.
 */
package com.velretec.mygrenton.db.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.CluDao;
import app.db.dao.CluDaoImpl;
import app.db.dao.AppDatabase2;
import app.db.dao.UserInterfaceDaoImpl2;
import app.db.dao.ScheduleDao;
import app.db.dao.RawScheduleDaoImpl;
import app.db.dao.UserInterfaceDao;
import app.db.dao.UserInterfaceDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's concrete database for AppDatabase. Room's base class calls the two create methods while
 * the database is being built, and the table names used in them must match the CREATE statements
 * below exactly.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Lists the tables whose changes Room reports to observers such as live queries, so a table left
   * out of this list is not tracked.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views that would need
    // to be mapped back to base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // All eleven created tables appear here, RawSchedule included even though no foreign key
    // touches it; a new table needs its name added here as well as in the CREATE, DROP, DELETE and
    // validation code.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RawSchedule","Action","Component","Clu","Page","PushObject","UserInterface","Widget","CluObjectData","WidgetAction","CluObjectValue");
  }

  /**
   * Builds the SQLite open helper whose callbacks create, drop, open and validate the schema, and
   * returns it for Room to open connections through.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 passed to the delegate is the schema version that Room compares with the file's stored
    // version to decide between creating, migrating or opening as is. The first hash passed after
    // the delegate is the same string written into room_master_table, and Room checks the stored
    // value on open; the second is accepted as a legacy identity.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Runs once on an empty database file; every statement uses IF NOT EXISTS, so running it
      // again over existing tables leaves them as they are.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // RawSchedule is the only table whose id lacks AUTOINCREMENT and the only one with no
        // foreign keys or indexes, so its rows do not take part in any cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RawSchedule` (`minTemperature` REAL NOT NULL, `maxTemperature` REAL NOT NULL, `decodeValues` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Each Action belongs to both a Component and a Clu, and deleting either parent deletes
        // the Action, but only once foreign keys are enabled in onOpen. The two indexes that
        // follow cover the foreign-key columns that cascades and lookups search by.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Action` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `componentId` INTEGER NOT NULL, `cluId` INTEGER NOT NULL, `callType` TEXT NOT NULL, `event` TEXT NOT NULL, `objectName` TEXT NOT NULL, `index` TEXT, `value` TEXT, FOREIGN KEY(`componentId`) REFERENCES `Component`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Action_componentId` ON `Action` (`componentId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Action_cluId` ON `Action` (`cluId`)");
        // Component rows cascade from Widget. The cluId column is nullable, so a Component with a
        // null cluId has no Clu parent and is not removed by deleting a Clu.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Component` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `rowId` INTEGER NOT NULL, `type` TEXT NOT NULL, `label` TEXT, `image` TEXT, `onIndication` TEXT, `offIndication` TEXT, `imageColor` TEXT NOT NULL, `indication` TEXT NOT NULL, `unit` TEXT NOT NULL, `value` TEXT, `callType` TEXT, `cluId` INTEGER, `objectName` TEXT, `index` TEXT, `min` REAL, `max` REAL, FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Component_widgetId` ON `Component` (`widgetId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Component_cluId` ON `Component` (`cluId`)");
        // Clu.interfaceId is nullable, so a Clu can exist without a UserInterface. A non-null
        // value must match a UserInterface id, and deleting that interface deletes the Clu and,
        // through it, its Action, Component, CluObjectData, WidgetAction and CluObjectValue rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Clu` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` TEXT NOT NULL, `interfaceId` INTEGER, `serialNumber` TEXT NOT NULL, `name` TEXT NOT NULL, `ip` TEXT NOT NULL, `port` INTEGER NOT NULL, `connectionType` TEXT NOT NULL, `publicKey` TEXT, FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Clu_interfaceId` ON `Clu` (`interfaceId`)");
        // Page is the first link below UserInterface in the display chain; deleting a Page
        // cascades to its Widgets and then to everything under them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Page` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `interfaceId` INTEGER NOT NULL, `number` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `isFullscreenWidget` INTEGER NOT NULL, FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Page_interfaceId` ON `Page` (`interfaceId`)");
        // PushObject refers to its controller by cluName text rather than a Clu id, so only the
        // UserInterface foreign key links it to other rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PushObject` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `interfaceId` INTEGER NOT NULL, `cluName` TEXT NOT NULL, `objectName` TEXT NOT NULL, `objectType` TEXT NOT NULL, FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_PushObject_interfaceId` ON `PushObject` (`interfaceId`)");
        // UserInterface is the root table with no foreign keys; the boolean-looking fields are
        // stored as INTEGER NOT NULL, which means each insert must supply every one of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInterface` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `order` INTEGER NOT NULL, `connectionType` TEXT NOT NULL, `theme` TEXT NOT NULL, `icon` TEXT NOT NULL, `useDarkMode` INTEGER NOT NULL, `showInNavigationDrawer` INTEGER NOT NULL, `showHomeScreen` INTEGER NOT NULL, `showBrandCard` INTEGER NOT NULL, `useFavoritePage` INTEGER NOT NULL, `key` TEXT NOT NULL, `iv` TEXT NOT NULL, `pushSupported` INTEGER NOT NULL, `pushEnabled` INTEGER NOT NULL)");
        // Widget cascades from Page and is itself the parent of Component, CluObjectData,
        // WidgetAction and CluObjectValue.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Widget` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pageId` INTEGER NOT NULL, `number` INTEGER NOT NULL, `type` TEXT NOT NULL, `isFavourite` INTEGER NOT NULL, `label` TEXT, `icon` TEXT, `iconVisible` INTEGER NOT NULL, `name` TEXT, `color` TEXT, FOREIGN KEY(`pageId`) REFERENCES `Page`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Widget_pageId` ON `Widget` (`pageId`)");
        // Every CluObjectData column is NOT NULL, index included, unlike the nullable index column
        // in Action, Component and WidgetAction.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CluObjectData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `callType` TEXT NOT NULL, `cluId` INTEGER NOT NULL, `objectName` TEXT NOT NULL, `index` TEXT NOT NULL, `valueName` TEXT NOT NULL, `currentValue` TEXT NOT NULL, FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectData_widgetId` ON `CluObjectData` (`widgetId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectData_cluId` ON `CluObjectData` (`cluId`)");
        // WidgetAction carries an objectId with no foreign key, so that value is not checked
        // against any table; only widgetId and cluId are constrained.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WidgetAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `cluId` INTEGER NOT NULL, `callType` TEXT NOT NULL, `event` TEXT NOT NULL, `objectName` TEXT NOT NULL, `index` TEXT, `value` TEXT, FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WidgetAction_widgetId` ON `WidgetAction` (`widgetId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WidgetAction_cluId` ON `WidgetAction` (`cluId`)");
        // CluObjectValue holds one text and one REAL value per row; both are NOT NULL, so a writer
        // must supply both even when only one is meaningful.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CluObjectValue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `cluId` INTEGER NOT NULL, `textVale` TEXT NOT NULL, `numberVale` REAL NOT NULL, FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectValue_widgetId` ON `CluObjectValue` (`widgetId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectValue_cluId` ON `CluObjectValue` (`cluId`)");
        // room_master_table holds a single row, id 42, with the identity string that
        // RoomOpenHelper compares against the expected value when the file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row at id 42, so creating again overwrites the stored
        // identity rather than adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cfa68fc5586b7e487522685008c9c497')");
      }

      // Used on a destructive migration: every table is dropped, and RoomOpenHelper then recreates
      // them through createAllTables, losing all stored data.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drop succeed on a file that is missing some of these tables, for
        // example one from an older schema.
        _db.execSQL("DROP TABLE IF EXISTS `RawSchedule`");
        _db.execSQL("DROP TABLE IF EXISTS `Action`");
        _db.execSQL("DROP TABLE IF EXISTS `Component`");
        _db.execSQL("DROP TABLE IF EXISTS `Clu`");
        _db.execSQL("DROP TABLE IF EXISTS `Page`");
        _db.execSQL("DROP TABLE IF EXISTS `PushObject`");
        _db.execSQL("DROP TABLE IF EXISTS `UserInterface`");
        _db.execSQL("DROP TABLE IF EXISTS `Widget`");
        _db.execSQL("DROP TABLE IF EXISTS `CluObjectData`");
        _db.execSQL("DROP TABLE IF EXISTS `WidgetAction`");
        _db.execSQL("DROP TABLE IF EXISTS `CluObjectValue`");
        // Registered callbacks are told about the destructive migration after all tables are gone,
        // so they see an empty schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Forwards the first-creation event to the registered callbacks; nothing else happens here
      // because the tables are built in createAllTables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration, and prepares the connection before any
      // DAO uses it.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Saves the open database in the base class so later work, such as transactions and
        // clearAllTables, goes through this connection.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracking that InvalidationTracker needs on this connection; it must run
        // before queries begin so that changes to the eleven listed tables reach observers.
        internalInitInvalidationTracker(_db);
        // User callbacks run last, so they see a connection with foreign keys on and tracking
        // ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks the schema found on disk, one table after another in the same order as
      // createAllTables, and returns on the first mismatch, so only the first broken table is
      // reported. A success result lets the open continue; a failure carries the expected and
      // found descriptions for Room to report.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table check follows the same steps: build the expected columns, foreign keys and
        // indexes, read the real table with TableInfo.read, and compare the two with equals.
        final HashMap<String, TableInfo.Column> _columnsRawSchedule = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, SQL type, NOT NULL flag, position in the primary key (0 means
        // not part of it), and default value (none here).
        _columnsRawSchedule.put("minTemperature", new TableInfo.Column("minTemperature", "REAL", true, 0, null, 1));
        _columnsRawSchedule.put("maxTemperature", new TableInfo.Column("maxTemperature", "REAL", true, 0, null, 1));
        _columnsRawSchedule.put("decodeValues", new TableInfo.Column("decodeValues", "TEXT", true, 0, null, 1));
        // A primary-key position of 1 marks id as the first and only key column, matching PRIMARY
        // KEY(id) in the CREATE statement.
        _columnsRawSchedule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // The empty sets record that RawSchedule has no foreign keys and no indexes, and any found
        // on disk make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRawSchedule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRawSchedule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRawSchedule = new TableInfo("RawSchedule", _columnsRawSchedule, _foreignKeysRawSchedule, _indicesRawSchedule);
        // Reads the table's actual columns, foreign keys and indexes from the open database, so
        // the result reflects the file as it is and not the CREATE text.
        final TableInfo _existingRawSchedule = TableInfo.read(_db, "RawSchedule");
        // A mismatch in any column attribute, foreign key or index fails here; for example, a file
        // where maxTemperature was created nullable gives a NOT NULL flag of false and does not
        // equal the expected info.
        if (!_infoRawSchedule.equals(_existingRawSchedule)) {
          return new RoomOpenHelper.ValidationResult(false, "RawSchedule(com.velretec.mygrenton.db.data.entity.schedule.RawSchedule).\n"
                  + " Expected:\n" + _infoRawSchedule + "\n"
                  + " Found:\n" + _existingRawSchedule);
        }
        // The capacity of 8 matches the number of Action columns put next; capacities in these
        // checks only size the maps and do not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsAction = new HashMap<String, TableInfo.Column>(8);
        _columnsAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAction.put("componentId", new TableInfo.Column("componentId", "INTEGER", true, 0, null, 1));
        _columnsAction.put("cluId", new TableInfo.Column("cluId", "INTEGER", true, 0, null, 1));
        _columnsAction.put("callType", new TableInfo.Column("callType", "TEXT", true, 0, null, 1));
        _columnsAction.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, 1));
        _columnsAction.put("objectName", new TableInfo.Column("objectName", "TEXT", true, 0, null, 1));
        // index and value are the nullable Action columns, so their NOT NULL flag is false,
        // matching the CREATE statement.
        _columnsAction.put("index", new TableInfo.Column("index", "TEXT", false, 0, null, 1));
        _columnsAction.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAction = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey arguments are the parent table, the on-delete action, the on-update action,
        // the child columns and the parent columns; they must match the CREATE clauses exactly,
        // CASCADE and NO ACTION included.
        _foreignKeysAction.add(new TableInfo.ForeignKey("Component", "CASCADE", "NO ACTION", Arrays.asList("componentId"), Arrays.asList("id")));
        _foreignKeysAction.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAction = new HashSet<TableInfo.Index>(2);
        // Index arguments are the index name, whether it is unique (false here), and its columns;
        // the names must equal those in the CREATE INDEX statements.
        _indicesAction.add(new TableInfo.Index("index_Action_componentId", false, Arrays.asList("componentId")));
        _indicesAction.add(new TableInfo.Index("index_Action_cluId", false, Arrays.asList("cluId")));
        final TableInfo _infoAction = new TableInfo("Action", _columnsAction, _foreignKeysAction, _indicesAction);
        final TableInfo _existingAction = TableInfo.read(_db, "Action");
        if (!_infoAction.equals(_existingAction)) {
          return new RoomOpenHelper.ValidationResult(false, "Action(com.velretec.mygrenton.db.data.entity.action.Action).\n"
                  + " Expected:\n" + _infoAction + "\n"
                  + " Found:\n" + _existingAction);
        }
        // Component has the most columns of any table here, eighteen, and its expected set must
        // list each one with its exact type and nullability.
        final HashMap<String, TableInfo.Column> _columnsComponent = new HashMap<String, TableInfo.Column>(18);
        _columnsComponent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsComponent.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, 1));
        _columnsComponent.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 0, null, 1));
        _columnsComponent.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsComponent.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsComponent.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsComponent.put("onIndication", new TableInfo.Column("onIndication", "TEXT", false, 0, null, 1));
        _columnsComponent.put("offIndication", new TableInfo.Column("offIndication", "TEXT", false, 0, null, 1));
        _columnsComponent.put("imageColor", new TableInfo.Column("imageColor", "TEXT", true, 0, null, 1));
        _columnsComponent.put("indication", new TableInfo.Column("indication", "TEXT", true, 0, null, 1));
        _columnsComponent.put("unit", new TableInfo.Column("unit", "TEXT", true, 0, null, 1));
        _columnsComponent.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsComponent.put("callType", new TableInfo.Column("callType", "TEXT", false, 0, null, 1));
        // cluId is expected nullable here, matching the CREATE, even though it still carries a
        // foreign key to Clu.
        _columnsComponent.put("cluId", new TableInfo.Column("cluId", "INTEGER", false, 0, null, 1));
        _columnsComponent.put("objectName", new TableInfo.Column("objectName", "TEXT", false, 0, null, 1));
        _columnsComponent.put("index", new TableInfo.Column("index", "TEXT", false, 0, null, 1));
        _columnsComponent.put("min", new TableInfo.Column("min", "REAL", false, 0, null, 1));
        _columnsComponent.put("max", new TableInfo.Column("max", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComponent = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysComponent.add(new TableInfo.ForeignKey("Widget", "CASCADE", "NO ACTION", Arrays.asList("widgetId"), Arrays.asList("id")));
        _foreignKeysComponent.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesComponent = new HashSet<TableInfo.Index>(2);
        _indicesComponent.add(new TableInfo.Index("index_Component_widgetId", false, Arrays.asList("widgetId")));
        _indicesComponent.add(new TableInfo.Index("index_Component_cluId", false, Arrays.asList("cluId")));
        final TableInfo _infoComponent = new TableInfo("Component", _columnsComponent, _foreignKeysComponent, _indicesComponent);
        final TableInfo _existingComponent = TableInfo.read(_db, "Component");
        if (!_infoComponent.equals(_existingComponent)) {
          return new RoomOpenHelper.ValidationResult(false, "Component(com.velretec.mygrenton.db.data.entity.component.Component).\n"
                  + " Expected:\n" + _infoComponent + "\n"
                  + " Found:\n" + _existingComponent);
        }
        // Clu check: nine columns, one foreign key to UserInterface and its index.
        final HashMap<String, TableInfo.Column> _columnsClu = new HashMap<String, TableInfo.Column>(9);
        _columnsClu.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsClu.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 0, null, 1));
        // Expected nullable, so a file in which interfaceId was created NOT NULL would fail
        // validation.
        _columnsClu.put("interfaceId", new TableInfo.Column("interfaceId", "INTEGER", false, 0, null, 1));
        _columnsClu.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", true, 0, null, 1));
        _columnsClu.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsClu.put("ip", new TableInfo.Column("ip", "TEXT", true, 0, null, 1));
        _columnsClu.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, 1));
        _columnsClu.put("connectionType", new TableInfo.Column("connectionType", "TEXT", true, 0, null, 1));
        _columnsClu.put("publicKey", new TableInfo.Column("publicKey", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClu = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysClu.add(new TableInfo.ForeignKey("UserInterface", "CASCADE", "NO ACTION", Arrays.asList("interfaceId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesClu = new HashSet<TableInfo.Index>(1);
        _indicesClu.add(new TableInfo.Index("index_Clu_interfaceId", false, Arrays.asList("interfaceId")));
        final TableInfo _infoClu = new TableInfo("Clu", _columnsClu, _foreignKeysClu, _indicesClu);
        final TableInfo _existingClu = TableInfo.read(_db, "Clu");
        if (!_infoClu.equals(_existingClu)) {
          return new RoomOpenHelper.ValidationResult(false, "Clu(com.velretec.mygrenton.db.data.entity.clu.Clu).\n"
                  + " Expected:\n" + _infoClu + "\n"
                  + " Found:\n" + _existingClu);
        }
        // Page check: expects a NOT NULL interfaceId with a cascading foreign key and an index on
        // it.
        final HashMap<String, TableInfo.Column> _columnsPage = new HashMap<String, TableInfo.Column>(6);
        _columnsPage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPage.put("interfaceId", new TableInfo.Column("interfaceId", "INTEGER", true, 0, null, 1));
        _columnsPage.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        _columnsPage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsPage.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsPage.put("isFullscreenWidget", new TableInfo.Column("isFullscreenWidget", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPage.add(new TableInfo.ForeignKey("UserInterface", "CASCADE", "NO ACTION", Arrays.asList("interfaceId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPage = new HashSet<TableInfo.Index>(1);
        _indicesPage.add(new TableInfo.Index("index_Page_interfaceId", false, Arrays.asList("interfaceId")));
        final TableInfo _infoPage = new TableInfo("Page", _columnsPage, _foreignKeysPage, _indicesPage);
        final TableInfo _existingPage = TableInfo.read(_db, "Page");
        if (!_infoPage.equals(_existingPage)) {
          return new RoomOpenHelper.ValidationResult(false, "Page(com.velretec.mygrenton.db.data.entity.page.Page).\n"
                  + " Expected:\n" + _infoPage + "\n"
                  + " Found:\n" + _existingPage);
        }
        // PushObject check: four NOT NULL columns besides id and one foreign key to UserInterface.
        final HashMap<String, TableInfo.Column> _columnsPushObject = new HashMap<String, TableInfo.Column>(5);
        _columnsPushObject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPushObject.put("interfaceId", new TableInfo.Column("interfaceId", "INTEGER", true, 0, null, 1));
        _columnsPushObject.put("cluName", new TableInfo.Column("cluName", "TEXT", true, 0, null, 1));
        _columnsPushObject.put("objectName", new TableInfo.Column("objectName", "TEXT", true, 0, null, 1));
        _columnsPushObject.put("objectType", new TableInfo.Column("objectType", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushObject = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPushObject.add(new TableInfo.ForeignKey("UserInterface", "CASCADE", "NO ACTION", Arrays.asList("interfaceId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPushObject = new HashSet<TableInfo.Index>(1);
        _indicesPushObject.add(new TableInfo.Index("index_PushObject_interfaceId", false, Arrays.asList("interfaceId")));
        final TableInfo _infoPushObject = new TableInfo("PushObject", _columnsPushObject, _foreignKeysPushObject, _indicesPushObject);
        final TableInfo _existingPushObject = TableInfo.read(_db, "PushObject");
        if (!_infoPushObject.equals(_existingPushObject)) {
          return new RoomOpenHelper.ValidationResult(false, "PushObject(com.velretec.mygrenton.db.data.entity.push.PushObject).\n"
                  + " Expected:\n" + _infoPushObject + "\n"
                  + " Found:\n" + _existingPushObject);
        }
        // UserInterface check: seventeen columns, all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUserInterface = new HashMap<String, TableInfo.Column>(17);
        _columnsUserInterface.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUserInterface.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 0, null, 1));
        _columnsUserInterface.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsUserInterface.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsUserInterface.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsUserInterface.put("connectionType", new TableInfo.Column("connectionType", "TEXT", true, 0, null, 1));
        _columnsUserInterface.put("theme", new TableInfo.Column("theme", "TEXT", true, 0, null, 1));
        _columnsUserInterface.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
        _columnsUserInterface.put("useDarkMode", new TableInfo.Column("useDarkMode", "INTEGER", true, 0, null, 1));
        _columnsUserInterface.put("showInNavigationDrawer", new TableInfo.Column("showInNavigationDrawer", "INTEGER", true, 0, null, 1));
        _columnsUserInterface.put("showHomeScreen", new TableInfo.Column("showHomeScreen", "INTEGER", true, 0, null, 1));
        _columnsUserInterface.put("showBrandCard", new TableInfo.Column("showBrandCard", "INTEGER", true, 0, null, 1));
        _columnsUserInterface.put("useFavoritePage", new TableInfo.Column("useFavoritePage", "INTEGER", true, 0, null, 1));
        _columnsUserInterface.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsUserInterface.put("iv", new TableInfo.Column("iv", "TEXT", true, 0, null, 1));
        _columnsUserInterface.put("pushSupported", new TableInfo.Column("pushSupported", "INTEGER", true, 0, null, 1));
        _columnsUserInterface.put("pushEnabled", new TableInfo.Column("pushEnabled", "INTEGER", true, 0, null, 1));
        // Empty sets because the root table declares no foreign keys or indexes.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInterface = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInterface = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInterface = new TableInfo("UserInterface", _columnsUserInterface, _foreignKeysUserInterface, _indicesUserInterface);
        final TableInfo _existingUserInterface = TableInfo.read(_db, "UserInterface");
        if (!_infoUserInterface.equals(_existingUserInterface)) {
          return new RoomOpenHelper.ValidationResult(false, "UserInterface(com.velretec.mygrenton.db.data.entity.userinterface.UserInterface).\n"
                  + " Expected:\n" + _infoUserInterface + "\n"
                  + " Found:\n" + _existingUserInterface);
        }
        // Widget check: expects one cascading foreign key to Page, indexed by index_Widget_pageId.
        final HashMap<String, TableInfo.Column> _columnsWidget = new HashMap<String, TableInfo.Column>(10);
        _columnsWidget.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWidget.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 0, null, 1));
        _columnsWidget.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        _columnsWidget.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsWidget.put("isFavourite", new TableInfo.Column("isFavourite", "INTEGER", true, 0, null, 1));
        _columnsWidget.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsWidget.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsWidget.put("iconVisible", new TableInfo.Column("iconVisible", "INTEGER", true, 0, null, 1));
        _columnsWidget.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsWidget.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidget = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWidget.add(new TableInfo.ForeignKey("Page", "CASCADE", "NO ACTION", Arrays.asList("pageId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesWidget = new HashSet<TableInfo.Index>(1);
        _indicesWidget.add(new TableInfo.Index("index_Widget_pageId", false, Arrays.asList("pageId")));
        final TableInfo _infoWidget = new TableInfo("Widget", _columnsWidget, _foreignKeysWidget, _indicesWidget);
        final TableInfo _existingWidget = TableInfo.read(_db, "Widget");
        if (!_infoWidget.equals(_existingWidget)) {
          return new RoomOpenHelper.ValidationResult(false, "Widget(com.velretec.mygrenton.db.data.entity.widget.Widget).\n"
                  + " Expected:\n" + _infoWidget + "\n"
                  + " Found:\n" + _existingWidget);
        }
        // CluObjectData check: eight columns, all NOT NULL, and two cascading foreign keys, each
        // with its own index.
        final HashMap<String, TableInfo.Column> _columnsCluObjectData = new HashMap<String, TableInfo.Column>(8);
        _columnsCluObjectData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCluObjectData.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, 1));
        _columnsCluObjectData.put("callType", new TableInfo.Column("callType", "TEXT", true, 0, null, 1));
        _columnsCluObjectData.put("cluId", new TableInfo.Column("cluId", "INTEGER", true, 0, null, 1));
        _columnsCluObjectData.put("objectName", new TableInfo.Column("objectName", "TEXT", true, 0, null, 1));
        _columnsCluObjectData.put("index", new TableInfo.Column("index", "TEXT", true, 0, null, 1));
        _columnsCluObjectData.put("valueName", new TableInfo.Column("valueName", "TEXT", true, 0, null, 1));
        _columnsCluObjectData.put("currentValue", new TableInfo.Column("currentValue", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCluObjectData = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCluObjectData.add(new TableInfo.ForeignKey("Widget", "CASCADE", "NO ACTION", Arrays.asList("widgetId"), Arrays.asList("id")));
        _foreignKeysCluObjectData.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCluObjectData = new HashSet<TableInfo.Index>(2);
        _indicesCluObjectData.add(new TableInfo.Index("index_CluObjectData_widgetId", false, Arrays.asList("widgetId")));
        _indicesCluObjectData.add(new TableInfo.Index("index_CluObjectData_cluId", false, Arrays.asList("cluId")));
        final TableInfo _infoCluObjectData = new TableInfo("CluObjectData", _columnsCluObjectData, _foreignKeysCluObjectData, _indicesCluObjectData);
        final TableInfo _existingCluObjectData = TableInfo.read(_db, "CluObjectData");
        if (!_infoCluObjectData.equals(_existingCluObjectData)) {
          return new RoomOpenHelper.ValidationResult(false, "CluObjectData(com.velretec.mygrenton.db.data.entity.clu.CluObjectData).\n"
                  + " Expected:\n" + _infoCluObjectData + "\n"
                  + " Found:\n" + _existingCluObjectData);
        }
        // WidgetAction check: objectId appears as a column only, since no foreign key or index is
        // declared for it.
        final HashMap<String, TableInfo.Column> _columnsWidgetAction = new HashMap<String, TableInfo.Column>(9);
        _columnsWidgetAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsWidgetAction.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, 1));
        _columnsWidgetAction.put("objectId", new TableInfo.Column("objectId", "INTEGER", true, 0, null, 1));
        _columnsWidgetAction.put("cluId", new TableInfo.Column("cluId", "INTEGER", true, 0, null, 1));
        _columnsWidgetAction.put("callType", new TableInfo.Column("callType", "TEXT", true, 0, null, 1));
        _columnsWidgetAction.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, 1));
        _columnsWidgetAction.put("objectName", new TableInfo.Column("objectName", "TEXT", true, 0, null, 1));
        _columnsWidgetAction.put("index", new TableInfo.Column("index", "TEXT", false, 0, null, 1));
        _columnsWidgetAction.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetAction = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysWidgetAction.add(new TableInfo.ForeignKey("Widget", "CASCADE", "NO ACTION", Arrays.asList("widgetId"), Arrays.asList("id")));
        _foreignKeysWidgetAction.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesWidgetAction = new HashSet<TableInfo.Index>(2);
        _indicesWidgetAction.add(new TableInfo.Index("index_WidgetAction_widgetId", false, Arrays.asList("widgetId")));
        _indicesWidgetAction.add(new TableInfo.Index("index_WidgetAction_cluId", false, Arrays.asList("cluId")));
        final TableInfo _infoWidgetAction = new TableInfo("WidgetAction", _columnsWidgetAction, _foreignKeysWidgetAction, _indicesWidgetAction);
        final TableInfo _existingWidgetAction = TableInfo.read(_db, "WidgetAction");
        if (!_infoWidgetAction.equals(_existingWidgetAction)) {
          return new RoomOpenHelper.ValidationResult(false, "WidgetAction(com.velretec.mygrenton.db.data.entity.widget.WidgetAction).\n"
                  + " Expected:\n" + _infoWidgetAction + "\n"
                  + " Found:\n" + _existingWidgetAction);
        }
        // CluObjectValue check; the column names must match the CREATE statement character for
        // character, because TableInfo compares names exactly.
        final HashMap<String, TableInfo.Column> _columnsCluObjectValue = new HashMap<String, TableInfo.Column>(5);
        _columnsCluObjectValue.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCluObjectValue.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, 1));
        _columnsCluObjectValue.put("cluId", new TableInfo.Column("cluId", "INTEGER", true, 0, null, 1));
        _columnsCluObjectValue.put("textVale", new TableInfo.Column("textVale", "TEXT", true, 0, null, 1));
        _columnsCluObjectValue.put("numberVale", new TableInfo.Column("numberVale", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCluObjectValue = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCluObjectValue.add(new TableInfo.ForeignKey("Widget", "CASCADE", "NO ACTION", Arrays.asList("widgetId"), Arrays.asList("id")));
        _foreignKeysCluObjectValue.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCluObjectValue = new HashSet<TableInfo.Index>(2);
        _indicesCluObjectValue.add(new TableInfo.Index("index_CluObjectValue_widgetId", false, Arrays.asList("widgetId")));
        _indicesCluObjectValue.add(new TableInfo.Index("index_CluObjectValue_cluId", false, Arrays.asList("cluId")));
        final TableInfo _infoCluObjectValue = new TableInfo("CluObjectValue", _columnsCluObjectValue, _foreignKeysCluObjectValue, _indicesCluObjectValue);
        final TableInfo _existingCluObjectValue = TableInfo.read(_db, "CluObjectValue");
        if (!_infoCluObjectValue.equals(_existingCluObjectValue)) {
          return new RoomOpenHelper.ValidationResult(false, "CluObjectValue(com.velretec.mygrenton.db.data.entity.clu.CluObjectValue).\n"
                  + " Expected:\n" + _infoCluObjectValue + "\n"
                  + " Found:\n" + _existingCluObjectValue);
        }
        // Reached only when all eleven tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs to run after migrations complete.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs before any migration step; it removes FTS sync triggers that Room may have added so
      // that migrations can change tables freely.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }
    }, "cfa68fc5586b7e487522685008c9c497", "c2696931e2845797dfc85d2ff43ed647");
    // Wraps the Room callback in a SQLite configuration that uses the context and database name
    // from Room's configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory supplied in Room's configuration decides which SQLite implementation opens the
    // file; the helper is returned without being opened, so the callbacks above run on first
    // access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row from every table in one transaction while keeping the schema, then compacts
   * the file.
   */
  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes and VACUUM below block while they
    // run.
    super.assertNotMainThread();
    // Obtaining the writable database opens the file if needed, which triggers onOpen and so
    // enables foreign keys before the deletes.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through the base class so the transaction is tracked by Room; if this call is nested
      // inside an outer transaction, the work commits with that outer transaction.
      super.beginTransaction();
      // Delays foreign-key checks until commit, so the table order below cannot fail on a
      // temporarily dangling reference.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Delete order does not matter for the result: cascades may already empty child tables, and
      // a DELETE on an empty table is harmless.
      _db.execSQL("DELETE FROM `RawSchedule`");
      _db.execSQL("DELETE FROM `Action`");
      _db.execSQL("DELETE FROM `Component`");
      _db.execSQL("DELETE FROM `Clu`");
      _db.execSQL("DELETE FROM `Page`");
      _db.execSQL("DELETE FROM `PushObject`");
      _db.execSQL("DELETE FROM `UserInterface`");
      _db.execSQL("DELETE FROM `Widget`");
      _db.execSQL("DELETE FROM `CluObjectData`");
      _db.execSQL("DELETE FROM `WidgetAction`");
      _db.execSQL("DELETE FROM `CluObjectValue`");
      // Skipped when any delete throws, so endTransaction then rolls back and no table is left
      // half cleared.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded; the checkpoint and vacuum steps below still run
      // after a rollback.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the deleted pages are moved into the main file
      // before compaction; the returned cursor is closed at once because only the side effect is
      // needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open, leaving the file uncompacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Tells Room which type converters each DAO needs, so it can check at build time that every
   * required converter was supplied.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each entry maps a DAO type to the list returned by the static getRequiredConverters of the
    // implementation paired with it here.
    _typeConvertersMap.put(ScheduleDao.class, RawScheduleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AppDatabase2.class, UserInterfaceDaoImpl2.getRequiredConverters());
    _typeConvertersMap.put(UserInterfaceDao.class, UserInterfaceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CluDao.class, CluDaoImpl.getRequiredConverters());
    // The map holds four entries, one per key put above; a new DAO that needs converters must be
    // added here.
    return _typeConvertersMap;
  }
}
