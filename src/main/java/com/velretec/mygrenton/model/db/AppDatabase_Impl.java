/*
 * Builds the app's Room database: it hands out one lazily built DAO object per DAO interface,
 * defines 14 SQLite tables with their foreign keys and indexes, and wires table creation,
 * dropping, opening and schema checks into the open helper. createOpenHelper wraps a
 * RoomOpenHelper delegate. On a new file the delegate creates every table. On later opens it
 * either matches the stored identity hash or compares the live schema table by table. On every
 * open it turns on foreign-key enforcement for the connection. The invalidation tracker watches
 * the same 14 tables, so observers hear of writes made through any DAO, and each DAO is
 * constructed with this database instance. clearAllTables empties all 14 tables in one transaction
 * and then compacts the file.
 */
package com.velretec.mygrenton.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.db.dao.AppDatabase2;
import app.db.dao.CluDao;
import app.db.dao.CluDaoImpl;
import app.db.dao.FeatureFlagDao;
import app.db.dao.FeatureFlagDaoImpl;
import app.db.dao.PinDaoImpl;
import app.db.dao.RawScheduleDaoImpl;
import app.db.dao.ScheduleDao;
import app.db.dao.SelectedObjectDao;
import app.db.dao.SelectedObjectDaoImpl;
import app.db.dao.SettingsRepository;
import app.db.dao.UserInterfaceDao;
import app.db.dao.UserInterfaceDaoImpl;
import app.db.dao.UserInterfaceDaoImpl2;
import app.db.dao.WidgetDao;
import app.db.dao.WidgetDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter. Being volatile lets the
   * unlocked first read in the getter see a fully constructed object that another thread
   * published, rather than a half-built one.
   */
  private volatile CluDao _cluDao;

  private volatile FeatureFlagDao _featureFlagDao;

  private volatile UserInterfaceDao _userInterfaceDao;

  /**
   * Declared as SettingsRepository, but getPinDao fills it with a PinDaoImpl, so callers see only
   * the SettingsRepository interface.
   */
  private volatile SettingsRepository _pinDao;

  /**
   * Filled with a RawScheduleDaoImpl by getScheduleDao; the field type is the ScheduleDao
   * interface.
   */
  private volatile ScheduleDao _scheduleDao;

  private volatile SelectedObjectDao _selectedObjectDao;

  /**
   * Declared as AppDatabase2 and filled with a UserInterfaceDaoImpl2 by getInterfaceDao. It is
   * kept apart from _userInterfaceDao, which holds a UserInterfaceDaoImpl, so the two getters
   * return two separate objects.
   */
  private volatile AppDatabase2 _interfaceDao;

  /**
   * Filled with a WidgetDaoImpl by getWidgetDao.
   */
  private volatile WidgetDao _widgetDao;

  /**
   * Returns the single CluDaoImpl for this database, creating it on first use with double-checked
   * locking. Most calls take the unlocked fast path. Only the first callers contend for the lock,
   * and the re-check inside the lock ensures exactly one instance is ever stored.
   */
  @Override
  public CluDao getCluDao() {
    // Fast path with no lock: once the field is set it never changes, so a non-null read can be
    // returned directly.
    if (_cluDao != null) {
      return _cluDao;
    } else {
      // All eight getters lock on this same database object, so two threads creating different
      // DAOs at once briefly wait on each other.
      synchronized(this) {
        // Re-check under the lock. If two threads both saw null, the second to enter finds the
        // first one's instance and reuses it instead of creating a duplicate.
        if(_cluDao == null) {
          // The DAO is constructed with this database instance, which it uses for its queries and
          // transactions.
          _cluDao = new CluDaoImpl(this);
        }
        return _cluDao;
      }
    }
  }

  /**
   * Same once-only lazy construction as getCluDao, returning a FeatureFlagDaoImpl bound to this
   * database.
   */
  @Override
  public FeatureFlagDao getFeatureFlagDao() {
    if (_featureFlagDao != null) {
      return _featureFlagDao;
    } else {
      synchronized(this) {
        if(_featureFlagDao == null) {
          _featureFlagDao = new FeatureFlagDaoImpl(this);
        }
        return _featureFlagDao;
      }
    }
  }

  /**
   * Lazily builds and returns the single UserInterfaceDaoImpl. The double-checked pattern ensures
   * concurrent first calls end up sharing one object.
   */
  @Override
  public UserInterfaceDao getUserInterfaceDao() {
    if (_userInterfaceDao != null) {
      return _userInterfaceDao;
    } else {
      synchronized(this) {
        if(_userInterfaceDao == null) {
          _userInterfaceDao = new UserInterfaceDaoImpl(this);
        }
        return _userInterfaceDao;
      }
    }
  }

  /**
   * Lazily creates a PinDaoImpl and returns it through the SettingsRepository interface; later
   * calls return the same object.
   */
  @Override
  public SettingsRepository getPinDao() {
    if (_pinDao != null) {
      return _pinDao;
    } else {
      synchronized(this) {
        if(_pinDao == null) {
          _pinDao = new PinDaoImpl(this);
        }
        return _pinDao;
      }
    }
  }

  /**
   * Lazily creates the RawScheduleDaoImpl behind the ScheduleDao interface, with the same lock and
   * re-check as the other getters.
   */
  @Override
  public ScheduleDao getScheduleDao() {
    if (_scheduleDao != null) {
      return _scheduleDao;
    } else {
      synchronized(this) {
        if(_scheduleDao == null) {
          _scheduleDao = new RawScheduleDaoImpl(this);
        }
        return _scheduleDao;
      }
    }
  }

  /**
   * Lazily creates and caches the SelectedObjectDaoImpl. The first non-null read after publication
   * skips the lock entirely.
   */
  @Override
  public SelectedObjectDao getSelectedObjectDao() {
    if (_selectedObjectDao != null) {
      return _selectedObjectDao;
    } else {
      synchronized(this) {
        if(_selectedObjectDao == null) {
          _selectedObjectDao = new SelectedObjectDaoImpl(this);
        }
        return _selectedObjectDao;
      }
    }
  }

  /**
   * Returns the cached UserInterfaceDaoImpl2 as an AppDatabase2, creating it on first use. This
   * object is distinct from the one getUserInterfaceDao returns.
   */
  @Override
  public AppDatabase2 getInterfaceDao() {
    if (_interfaceDao != null) {
      return _interfaceDao;
    } else {
      synchronized(this) {
        if(_interfaceDao == null) {
          _interfaceDao = new UserInterfaceDaoImpl2(this);
        }
        return _interfaceDao;
      }
    }
  }

  /**
   * Lazily creates and caches the WidgetDaoImpl, following the same double-checked locking as the
   * other seven getters.
   */
  @Override
  public WidgetDao getWidgetDao() {
    if (_widgetDao != null) {
      return _widgetDao;
    } else {
      synchronized(this) {
        if(_widgetDao == null) {
          _widgetDao = new WidgetDaoImpl(this);
        }
        return _widgetDao;
      }
    }
  }

  /**
   * Builds the tracker that records which tables a write touched, so observable queries over those
   * tables can be re-run. Only the 14 table names passed here are watched.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // An empty shadow-table map means no full-text-search table has to be mapped to a content
    // table for change tracking.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // An empty view map means no database view has to be expanded into the tables behind it.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the SQL table names in createAllTables. A table left off this list
    // would still be written to, but observers of it would never be told.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RawSchedule","Action","Component","Clu","Page","PushObject","UserInterface","Widget","CluObjectData","WidgetAction","CluObjectValue","Pin","FeatureFlag","SelectedObject");
  }

  /**
   * Builds the SupportSQLiteOpenHelper for this database. The RoomOpenHelper delegate holds every
   * schema callback. The helper is only returned here and opens lazily, so the callbacks below run
   * when a connection is first requested.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 16 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // file's stored version. A new file gets createAllTables and then onCreate; an older file goes
    // through migrations, then onPostMigrate and onValidateSchema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(16) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // RawSchedule's id is declared INTEGER NOT NULL PRIMARY KEY without AUTOINCREMENT, unlike
        // the other id columns. The two temperature columns are REAL and the decodeValues text is
        // NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RawSchedule` (`minTemperature` REAL NOT NULL, `maxTemperature` REAL NOT NULL, `decodeValues` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Action rows depend on a Component, and optionally on a Clu; deleting either parent row
        // deletes the Action through ON DELETE CASCADE. cluId may be NULL, and SQLite skips the
        // foreign-key check for a NULL value, so such a row needs only its Component. The column
        // name index is a SQL keyword, which is why every name is quoted with backticks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Action` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `componentId` INTEGER NOT NULL, `cluId` INTEGER, `callType` TEXT NOT NULL, `event` TEXT NOT NULL, `objectName` TEXT NOT NULL, `index` TEXT, `value` TEXT, `methodId` TEXT, `objectId` TEXT, `featureId` TEXT, FOREIGN KEY(`componentId`) REFERENCES `Component`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes each foreign-key column, so a cascading delete from Component or Clu can find
        // child rows without scanning the whole table. onValidateSchema also expects these exact
        // index names.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Action_componentId` ON `Action` (`componentId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Action_cluId` ON `Action` (`cluId`)");
        // Component belongs to a Widget through the NOT NULL widgetId and may point at a Clu
        // through the nullable cluId; both links cascade on delete. min and max are nullable REAL
        // columns. imageColor, indication and unit must be non-null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Component` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `rowId` INTEGER NOT NULL, `type` TEXT NOT NULL, `label` TEXT, `image` TEXT, `onIndication` TEXT, `offIndication` TEXT, `imageColor` TEXT NOT NULL, `indication` TEXT NOT NULL, `unit` TEXT NOT NULL, `value` TEXT, `callType` TEXT, `cluId` INTEGER, `objectName` TEXT, `index` TEXT, `objectId` TEXT, `featureId` TEXT, `min` REAL, `max` REAL, FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Component_widgetId` ON `Component` (`widgetId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Component_cluId` ON `Component` (`cluId`)");
        // A Clu may have a NULL interfaceId, in which case it is tied to no UserInterface and
        // survives deletion of any interface row. port is stored as a NOT NULL INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Clu` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` TEXT NOT NULL, `interfaceId` INTEGER, `serialNumber` TEXT NOT NULL, `name` TEXT NOT NULL, `ip` TEXT NOT NULL, `port` INTEGER NOT NULL, `connectionType` TEXT NOT NULL, `publicKey` TEXT, FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Clu_interfaceId` ON `Clu` (`interfaceId`)");
        // Page always belongs to a UserInterface, because interfaceId is NOT NULL. The four
        // flag-like columns are NOT NULL INTEGERs, so inserts must give them a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Page` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `interfaceId` INTEGER NOT NULL, `number` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `isFullscreenWidget` INTEGER NOT NULL, `isVisible` INTEGER NOT NULL, `isStatisticsPage` INTEGER NOT NULL, `definedByUser` INTEGER NOT NULL, FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Page_interfaceId` ON `Page` (`interfaceId`)");
        // PushObject refers to its Clu only by the text cluName, with no foreign key to Clu.
        // Deleting a Clu therefore leaves these rows in place; only deleting the owning
        // UserInterface removes them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PushObject` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `interfaceId` INTEGER NOT NULL, `cluName` TEXT NOT NULL, `objectName` TEXT NOT NULL, `objectType` TEXT NOT NULL, FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_PushObject_interfaceId` ON `PushObject` (`interfaceId`)");
        // UserInterface is the root table, with no foreign keys of its own. Deleting a row with id
        // 5 removes the Page, Clu, PushObject and SelectedObject rows whose interfaceId is 5. It
        // then continues through those Pages to their Widgets, through the Widgets to their
        // Components, CluObjectData, WidgetAction and CluObjectValue rows, and through those
        // Components to their Actions. Rows tied to the deleted Clu rows cascade the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserInterface` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` TEXT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `connectionType` TEXT, `interfaceType` TEXT NOT NULL, `lastUsedTimestamp` INTEGER NOT NULL, `theme` TEXT NOT NULL, `icon` TEXT NOT NULL, `useDarkMode` INTEGER NOT NULL, `showHomeScreen` INTEGER NOT NULL, `showBrandCard` INTEGER NOT NULL, `useFavoritePage` INTEGER NOT NULL, `key` TEXT NOT NULL, `iv` TEXT NOT NULL, `pushSupported` INTEGER NOT NULL, `pushEnabled` INTEGER NOT NULL, `measurementKey` TEXT, `selectedObjectsCategory` TEXT, `selectedObjectsType` TEXT)");
        // Widget belongs to a Page through the NOT NULL pageId and is the parent of Component,
        // CluObjectData, WidgetAction and CluObjectValue. Deleting a Widget removes all four kinds
        // of child rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Widget` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pageId` INTEGER NOT NULL, `number` INTEGER NOT NULL, `type` TEXT NOT NULL, `isFavourite` INTEGER NOT NULL, `label` TEXT, `icon` TEXT, `iconVisible` INTEGER NOT NULL, `isLocked` INTEGER NOT NULL, `isLockedLeft` INTEGER NOT NULL, `isLockedRight` INTEGER NOT NULL, `externalId` TEXT, `isVisible` INTEGER NOT NULL, `favouriteNumber` INTEGER NOT NULL, `definedByUser` INTEGER NOT NULL, `name` TEXT, `color` TEXT, FOREIGN KEY(`pageId`) REFERENCES `Page`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Widget_pageId` ON `Widget` (`pageId`)");
        // Unlike Action and Component, CluObjectData requires index, objectId and featureId to be
        // non-null. Only cluId may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CluObjectData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `callType` TEXT NOT NULL, `cluId` INTEGER, `objectName` TEXT NOT NULL, `index` TEXT NOT NULL, `valueName` TEXT NOT NULL, `currentValue` TEXT NOT NULL, `objectId` TEXT NOT NULL, `featureId` TEXT NOT NULL, FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectData_widgetId` ON `CluObjectData` (`widgetId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectData_cluId` ON `CluObjectData` (`cluId`)");
        // WidgetAction's componentId is NOT NULL but is not declared as a foreign key. Only
        // widgetId and cluId are enforced, so deleting a Component does not remove WidgetAction
        // rows that name it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WidgetAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `componentId` INTEGER NOT NULL, `cluId` INTEGER, `callType` TEXT NOT NULL, `event` TEXT NOT NULL, `objectName` TEXT NOT NULL, `index` TEXT, `value` TEXT, `methodId` TEXT, `paramId` TEXT, `paramType` TEXT, `featureId` TEXT, `objectId` TEXT, FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WidgetAction_widgetId` ON `WidgetAction` (`widgetId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_WidgetAction_cluId` ON `WidgetAction` (`cluId`)");
        // CluObjectValue holds one NOT NULL text value and one NOT NULL REAL value per row, tied
        // to a Widget and optionally to a Clu. Both links cascade on delete.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CluObjectValue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widgetId` INTEGER NOT NULL, `cluId` INTEGER, `textValue` TEXT NOT NULL, `numberValue` REAL NOT NULL, FOREIGN KEY(`widgetId`) REFERENCES `Widget`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`cluId`) REFERENCES `Clu`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectValue_widgetId` ON `CluObjectValue` (`widgetId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CluObjectValue_cluId` ON `CluObjectValue` (`cluId`)");
        // Pin is keyed by the text externalInterfaceId, so there is at most one row per value. It
        // has no foreign key to UserInterface, so deleting an interface row leaves its matching
        // Pin row untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Pin` (`externalInterfaceId` TEXT NOT NULL, `hashedValue` TEXT NOT NULL, `lockInterface` INTEGER NOT NULL, `useFingerprint` INTEGER NOT NULL, `requirePinTimeoutName` TEXT NOT NULL, `tortaVan` INTEGER NOT NULL, `shouldAskForPinOnCall` INTEGER NOT NULL, `shouldAskForPin` INTEGER NOT NULL, `shouldShowLockedSnackbar` INTEGER NOT NULL, PRIMARY KEY(`externalInterfaceId`))");
        // FeatureFlag is keyed by name, one row per flag. isSet is the only nullable column, so a
        // flag can hold NULL as well as an integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeatureFlag` (`name` TEXT NOT NULL, `isSet` INTEGER, PRIMARY KEY(`name`))");
        // SelectedObject is keyed by name alone, not by name plus interfaceId. The same name
        // therefore cannot be stored under two different interfaces; a second insert conflicts
        // according to the DAO's insert strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SelectedObject` (`name` TEXT NOT NULL, `friendlyName` TEXT NOT NULL, `category` TEXT NOT NULL, `type` TEXT NOT NULL, `interfaceId` INTEGER NOT NULL, PRIMARY KEY(`name`), FOREIGN KEY(`interfaceId`) REFERENCES `UserInterface`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_SelectedObject_interfaceId` ON `SelectedObject` (`interfaceId`)");
        // Room's bookkeeping table, where the schema identity hash is kept between runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one row, even if this runs again.
        // The stored text is the same identity hash passed to RoomOpenHelper below, which lets
        // later opens skip full schema validation when they match.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6882d91fab4e0a33b9cad7885c6172cc')");
      }

      // Runs when the database is rebuilt destructively instead of migrated. It drops every table,
      // and the caller then recreates them with createAllTables. Because each statement uses IF
      // EXISTS, a table that was already gone does not abort the sequence.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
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
        _db.execSQL("DROP TABLE IF EXISTS `Pin`");
        _db.execSQL("DROP TABLE IF EXISTS `FeatureFlag`");
        _db.execSQL("DROP TABLE IF EXISTS `SelectedObject`");
        // The callback list is read once into a local. It is null when no callbacks were
        // registered, and the null check then skips notification.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Each registered callback hears of the destructive rebuild, so it can, for example,
            // reset state tied to the old data.
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      // Called only for a brand-new file, after createAllTables has built the tables. It passes
      // the open connection to each registered callback's onCreate, for instance to seed rows.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      // Runs every time a connection is opened, after creation or migration has finished. The
      // order of steps matters, because the callbacks may already issue queries that rely on the
      // database field, foreign-key enforcement and the tracker.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live connection in the shared field before anything else, so the tracker
        // setup and the callbacks can use the database.
        mDatabase = _db;
        // SQLite leaves foreign-key enforcement off on each new connection, so it is switched on
        // here. Without it, none of the ON DELETE CASCADE clauses would fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Lets the invalidation tracker set up the tracking it needs on this connection, so writes
        // to the 14 watched tables are recorded from now on.
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      // Nothing has to happen before migrations run; the hook is left empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after all migrations have been applied and before the schema is validated.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes the triggers Room uses to keep full-text-search tables in sync. No FTS table is
        // declared in this schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares every table of the opened database with the schema expected by the entities.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The tables are checked in a fixed order, starting with RawSchedule, and the first
        // mismatch returns at once, so later tables are not examined. Each Column takes the name,
        // SQL type, NOT NULL flag, primary-key position and default value. For id, the values
        // INTEGER, true and 1 mean a non-null integer that is the first and only primary-key
        // column; 0 marks a column outside the key, and null means no DEFAULT clause.
        final HashMap<String, TableInfo.Column> _columnsRawSchedule = new HashMap<String, TableInfo.Column>(4);
        _columnsRawSchedule.put("minTemperature", new TableInfo.Column("minTemperature", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRawSchedule.put("maxTemperature", new TableInfo.Column("maxTemperature", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRawSchedule.put("decodeValues", new TableInfo.Column("decodeValues", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRawSchedule.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets state that the live RawSchedule table is expected to
        // have neither.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRawSchedule = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRawSchedule = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRawSchedule = new TableInfo("RawSchedule", _columnsRawSchedule, _foreignKeysRawSchedule, _indicesRawSchedule);
        // Reads the live table's columns, foreign keys and indexes from the open connection. A
        // missing table reads back with no columns, so it fails the comparison below.
        final TableInfo _existingRawSchedule = TableInfo.read(_db, "RawSchedule");
        // On a mismatch, RoomOpenHelper receives false plus a message naming the entity and
        // printing the expected and found descriptions. It reports the failure by throwing, so the
        // database does not open.
        if (! _infoRawSchedule.equals(_existingRawSchedule)) {
          return new RoomOpenHelper.ValidationResult(false, "RawSchedule(com.velretec.mygrenton.model.db.entity.RawSchedule).\n"
                  + " Expected:\n" + _infoRawSchedule + "\n"
                  + " Found:\n" + _existingRawSchedule);
        }
        // The map capacity is set to the column count, 11 here. Only capacity is affected; the
        // entries decide what is compared.
        final HashMap<String, TableInfo.Column> _columnsAction = new HashMap<String, TableInfo.Column>(11);
        _columnsAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAction.put("componentId", new TableInfo.Column("componentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // cluId is the only nullable integer in Action, which matches the nullable foreign key in
        // the CREATE statement.
        _columnsAction.put("cluId", new TableInfo.Column("cluId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAction.put("callType", new TableInfo.Column("callType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAction.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAction.put("objectName", new TableInfo.Column("objectName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAction.put("index", new TableInfo.Column("index", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAction.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAction.put("methodId", new TableInfo.Column("methodId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAction.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAction.put("featureId", new TableInfo.Column("featureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Each ForeignKey lists the referenced table, the on-delete action, the on-update action,
        // the local columns and the referenced columns. These must match the FOREIGN KEY clauses
        // in createAllTables, for example CASCADE and NO ACTION.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAction = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysAction.add(new TableInfo.ForeignKey("Component", "CASCADE", "NO ACTION", Arrays.asList("componentId"), Arrays.asList("id")));
        _foreignKeysAction.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAction = new HashSet<TableInfo.Index>(2);
        // Each Index gives its name, whether it is unique (false here), its columns and their sort
        // orders. A renamed or missing index makes validation fail.
        _indicesAction.add(new TableInfo.Index("index_Action_componentId", false, Arrays.asList("componentId"), Arrays.asList("ASC")));
        _indicesAction.add(new TableInfo.Index("index_Action_cluId", false, Arrays.asList("cluId"), Arrays.asList("ASC")));
        final TableInfo _infoAction = new TableInfo("Action", _columnsAction, _foreignKeysAction, _indicesAction);
        final TableInfo _existingAction = TableInfo.read(_db, "Action");
        if (! _infoAction.equals(_existingAction)) {
          return new RoomOpenHelper.ValidationResult(false, "Action(com.velretec.mygrenton.model.db.entity.Action).\n"
                  + " Expected:\n" + _infoAction + "\n"
                  + " Found:\n" + _existingAction);
        }
        // Component is compared on all 20 columns, two foreign keys and two indexes; any drift in
        // nullability or type, such as min changing from REAL, fails the check.
        final HashMap<String, TableInfo.Column> _columnsComponent = new HashMap<String, TableInfo.Column>(20);
        _columnsComponent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("onIndication", new TableInfo.Column("onIndication", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("offIndication", new TableInfo.Column("offIndication", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("imageColor", new TableInfo.Column("imageColor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("indication", new TableInfo.Column("indication", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("unit", new TableInfo.Column("unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("callType", new TableInfo.Column("callType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("cluId", new TableInfo.Column("cluId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("objectName", new TableInfo.Column("objectName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("index", new TableInfo.Column("index", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("featureId", new TableInfo.Column("featureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("min", new TableInfo.Column("min", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsComponent.put("max", new TableInfo.Column("max", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComponent = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysComponent.add(new TableInfo.ForeignKey("Widget", "CASCADE", "NO ACTION", Arrays.asList("widgetId"), Arrays.asList("id")));
        _foreignKeysComponent.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesComponent = new HashSet<TableInfo.Index>(2);
        _indicesComponent.add(new TableInfo.Index("index_Component_widgetId", false, Arrays.asList("widgetId"), Arrays.asList("ASC")));
        _indicesComponent.add(new TableInfo.Index("index_Component_cluId", false, Arrays.asList("cluId"), Arrays.asList("ASC")));
        final TableInfo _infoComponent = new TableInfo("Component", _columnsComponent, _foreignKeysComponent, _indicesComponent);
        final TableInfo _existingComponent = TableInfo.read(_db, "Component");
        if (! _infoComponent.equals(_existingComponent)) {
          return new RoomOpenHelper.ValidationResult(false, "Component(com.velretec.mygrenton.model.db.entity.Component).\n"
                  + " Expected:\n" + _infoComponent + "\n"
                  + " Found:\n" + _existingComponent);
        }
        // Clu has nine columns; only interfaceId and publicKey are expected to be nullable.
        final HashMap<String, TableInfo.Column> _columnsClu = new HashMap<String, TableInfo.Column>(9);
        _columnsClu.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClu.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClu.put("interfaceId", new TableInfo.Column("interfaceId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClu.put("serialNumber", new TableInfo.Column("serialNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClu.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClu.put("ip", new TableInfo.Column("ip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClu.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClu.put("connectionType", new TableInfo.Column("connectionType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClu.put("publicKey", new TableInfo.Column("publicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The single foreign key to UserInterface is expected on interfaceId, with an index of the
        // same name as the CREATE INDEX statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysClu = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysClu.add(new TableInfo.ForeignKey("UserInterface", "CASCADE", "NO ACTION", Arrays.asList("interfaceId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesClu = new HashSet<TableInfo.Index>(1);
        _indicesClu.add(new TableInfo.Index("index_Clu_interfaceId", false, Arrays.asList("interfaceId"), Arrays.asList("ASC")));
        final TableInfo _infoClu = new TableInfo("Clu", _columnsClu, _foreignKeysClu, _indicesClu);
        final TableInfo _existingClu = TableInfo.read(_db, "Clu");
        if (! _infoClu.equals(_existingClu)) {
          return new RoomOpenHelper.ValidationResult(false, "Clu(com.velretec.mygrenton.model.db.entity.Clu).\n"
                  + " Expected:\n" + _infoClu + "\n"
                  + " Found:\n" + _existingClu);
        }
        // Page is expected to have nine columns, all NOT NULL except name and icon, plus one
        // cascading foreign key to UserInterface.
        final HashMap<String, TableInfo.Column> _columnsPage = new HashMap<String, TableInfo.Column>(9);
        _columnsPage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("interfaceId", new TableInfo.Column("interfaceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("isFullscreenWidget", new TableInfo.Column("isFullscreenWidget", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("isVisible", new TableInfo.Column("isVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("isStatisticsPage", new TableInfo.Column("isStatisticsPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("definedByUser", new TableInfo.Column("definedByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPage.add(new TableInfo.ForeignKey("UserInterface", "CASCADE", "NO ACTION", Arrays.asList("interfaceId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPage = new HashSet<TableInfo.Index>(1);
        _indicesPage.add(new TableInfo.Index("index_Page_interfaceId", false, Arrays.asList("interfaceId"), Arrays.asList("ASC")));
        final TableInfo _infoPage = new TableInfo("Page", _columnsPage, _foreignKeysPage, _indicesPage);
        final TableInfo _existingPage = TableInfo.read(_db, "Page");
        if (! _infoPage.equals(_existingPage)) {
          return new RoomOpenHelper.ValidationResult(false, "Page(com.velretec.mygrenton.model.db.entity.Page).\n"
                  + " Expected:\n" + _infoPage + "\n"
                  + " Found:\n" + _existingPage);
        }
        // PushObject is checked for five NOT NULL columns and its link to UserInterface; cluName
        // is a plain text column here as well.
        final HashMap<String, TableInfo.Column> _columnsPushObject = new HashMap<String, TableInfo.Column>(5);
        _columnsPushObject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushObject.put("interfaceId", new TableInfo.Column("interfaceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushObject.put("cluName", new TableInfo.Column("cluName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushObject.put("objectName", new TableInfo.Column("objectName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPushObject.put("objectType", new TableInfo.Column("objectType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPushObject = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPushObject.add(new TableInfo.ForeignKey("UserInterface", "CASCADE", "NO ACTION", Arrays.asList("interfaceId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPushObject = new HashSet<TableInfo.Index>(1);
        _indicesPushObject.add(new TableInfo.Index("index_PushObject_interfaceId", false, Arrays.asList("interfaceId"), Arrays.asList("ASC")));
        final TableInfo _infoPushObject = new TableInfo("PushObject", _columnsPushObject, _foreignKeysPushObject, _indicesPushObject);
        final TableInfo _existingPushObject = TableInfo.read(_db, "PushObject");
        if (! _infoPushObject.equals(_existingPushObject)) {
          return new RoomOpenHelper.ValidationResult(false, "PushObject(com.velretec.mygrenton.model.db.entity.PushObject).\n"
                  + " Expected:\n" + _infoPushObject + "\n"
                  + " Found:\n" + _existingPushObject);
        }
        // UserInterface is the only table besides RawSchedule, Pin and FeatureFlag whose expected
        // foreign-key and index sets are both empty. Its 20 columns are compared one by one.
        final HashMap<String, TableInfo.Column> _columnsUserInterface = new HashMap<String, TableInfo.Column>(20);
        _columnsUserInterface.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("connectionType", new TableInfo.Column("connectionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("interfaceType", new TableInfo.Column("interfaceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("lastUsedTimestamp", new TableInfo.Column("lastUsedTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("theme", new TableInfo.Column("theme", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("useDarkMode", new TableInfo.Column("useDarkMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("showHomeScreen", new TableInfo.Column("showHomeScreen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("showBrandCard", new TableInfo.Column("showBrandCard", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("useFavoritePage", new TableInfo.Column("useFavoritePage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("iv", new TableInfo.Column("iv", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("pushSupported", new TableInfo.Column("pushSupported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("pushEnabled", new TableInfo.Column("pushEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("measurementKey", new TableInfo.Column("measurementKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("selectedObjectsCategory", new TableInfo.Column("selectedObjectsCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInterface.put("selectedObjectsType", new TableInfo.Column("selectedObjectsType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInterface = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInterface = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInterface = new TableInfo("UserInterface", _columnsUserInterface, _foreignKeysUserInterface, _indicesUserInterface);
        final TableInfo _existingUserInterface = TableInfo.read(_db, "UserInterface");
        if (! _infoUserInterface.equals(_existingUserInterface)) {
          return new RoomOpenHelper.ValidationResult(false, "UserInterface(com.velretec.mygrenton.model.db.entity.UserInterface).\n"
                  + " Expected:\n" + _infoUserInterface + "\n"
                  + " Found:\n" + _existingUserInterface);
        }
        // Widget is compared on 17 columns and its one foreign key to Page, which is indexed on
        // pageId.
        final HashMap<String, TableInfo.Column> _columnsWidget = new HashMap<String, TableInfo.Column>(17);
        _columnsWidget.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("isFavourite", new TableInfo.Column("isFavourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("iconVisible", new TableInfo.Column("iconVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("isLocked", new TableInfo.Column("isLocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("isLockedLeft", new TableInfo.Column("isLockedLeft", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("isLockedRight", new TableInfo.Column("isLockedRight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("isVisible", new TableInfo.Column("isVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("favouriteNumber", new TableInfo.Column("favouriteNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("definedByUser", new TableInfo.Column("definedByUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidget.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidget = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWidget.add(new TableInfo.ForeignKey("Page", "CASCADE", "NO ACTION", Arrays.asList("pageId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesWidget = new HashSet<TableInfo.Index>(1);
        _indicesWidget.add(new TableInfo.Index("index_Widget_pageId", false, Arrays.asList("pageId"), Arrays.asList("ASC")));
        final TableInfo _infoWidget = new TableInfo("Widget", _columnsWidget, _foreignKeysWidget, _indicesWidget);
        final TableInfo _existingWidget = TableInfo.read(_db, "Widget");
        if (! _infoWidget.equals(_existingWidget)) {
          return new RoomOpenHelper.ValidationResult(false, "Widget(com.velretec.mygrenton.model.db.entity.Widget).\n"
                  + " Expected:\n" + _infoWidget + "\n"
                  + " Found:\n" + _existingWidget);
        }
        // CluObjectData expects index to be NOT NULL, while Action and WidgetAction declare the
        // same column name as nullable.
        final HashMap<String, TableInfo.Column> _columnsCluObjectData = new HashMap<String, TableInfo.Column>(10);
        _columnsCluObjectData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectData.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectData.put("callType", new TableInfo.Column("callType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectData.put("cluId", new TableInfo.Column("cluId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectData.put("objectName", new TableInfo.Column("objectName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true for index here, matching TEXT NOT NULL in its CREATE TABLE.
        _columnsCluObjectData.put("index", new TableInfo.Column("index", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectData.put("valueName", new TableInfo.Column("valueName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectData.put("currentValue", new TableInfo.Column("currentValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectData.put("objectId", new TableInfo.Column("objectId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectData.put("featureId", new TableInfo.Column("featureId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCluObjectData = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCluObjectData.add(new TableInfo.ForeignKey("Widget", "CASCADE", "NO ACTION", Arrays.asList("widgetId"), Arrays.asList("id")));
        _foreignKeysCluObjectData.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCluObjectData = new HashSet<TableInfo.Index>(2);
        _indicesCluObjectData.add(new TableInfo.Index("index_CluObjectData_widgetId", false, Arrays.asList("widgetId"), Arrays.asList("ASC")));
        _indicesCluObjectData.add(new TableInfo.Index("index_CluObjectData_cluId", false, Arrays.asList("cluId"), Arrays.asList("ASC")));
        final TableInfo _infoCluObjectData = new TableInfo("CluObjectData", _columnsCluObjectData, _foreignKeysCluObjectData, _indicesCluObjectData);
        final TableInfo _existingCluObjectData = TableInfo.read(_db, "CluObjectData");
        if (! _infoCluObjectData.equals(_existingCluObjectData)) {
          return new RoomOpenHelper.ValidationResult(false, "CluObjectData(com.velretec.mygrenton.model.db.entity.CluObjectData).\n"
                  + " Expected:\n" + _infoCluObjectData + "\n"
                  + " Found:\n" + _existingCluObjectData);
        }
        // WidgetAction is compared on 14 columns. componentId is checked only as a NOT NULL
        // integer, not as a foreign key.
        final HashMap<String, TableInfo.Column> _columnsWidgetAction = new HashMap<String, TableInfo.Column>(14);
        _columnsWidgetAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("componentId", new TableInfo.Column("componentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("cluId", new TableInfo.Column("cluId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("callType", new TableInfo.Column("callType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("objectName", new TableInfo.Column("objectName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("index", new TableInfo.Column("index", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("methodId", new TableInfo.Column("methodId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("paramId", new TableInfo.Column("paramId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("paramType", new TableInfo.Column("paramType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("featureId", new TableInfo.Column("featureId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWidgetAction.put("objectId", new TableInfo.Column("objectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Only two foreign keys are expected, on widgetId and cluId, so the check passes as long
        // as the live table also has no key on componentId.
        final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetAction = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysWidgetAction.add(new TableInfo.ForeignKey("Widget", "CASCADE", "NO ACTION", Arrays.asList("widgetId"), Arrays.asList("id")));
        _foreignKeysWidgetAction.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesWidgetAction = new HashSet<TableInfo.Index>(2);
        _indicesWidgetAction.add(new TableInfo.Index("index_WidgetAction_widgetId", false, Arrays.asList("widgetId"), Arrays.asList("ASC")));
        _indicesWidgetAction.add(new TableInfo.Index("index_WidgetAction_cluId", false, Arrays.asList("cluId"), Arrays.asList("ASC")));
        final TableInfo _infoWidgetAction = new TableInfo("WidgetAction", _columnsWidgetAction, _foreignKeysWidgetAction, _indicesWidgetAction);
        final TableInfo _existingWidgetAction = TableInfo.read(_db, "WidgetAction");
        if (! _infoWidgetAction.equals(_existingWidgetAction)) {
          return new RoomOpenHelper.ValidationResult(false, "WidgetAction(com.velretec.mygrenton.model.db.entity.WidgetAction).\n"
                  + " Expected:\n" + _infoWidgetAction + "\n"
                  + " Found:\n" + _existingWidgetAction);
        }
        // CluObjectValue expects five columns, with only cluId nullable, and two cascading foreign
        // keys with matching indexes.
        final HashMap<String, TableInfo.Column> _columnsCluObjectValue = new HashMap<String, TableInfo.Column>(5);
        _columnsCluObjectValue.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectValue.put("widgetId", new TableInfo.Column("widgetId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectValue.put("cluId", new TableInfo.Column("cluId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectValue.put("textValue", new TableInfo.Column("textValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCluObjectValue.put("numberValue", new TableInfo.Column("numberValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCluObjectValue = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCluObjectValue.add(new TableInfo.ForeignKey("Widget", "CASCADE", "NO ACTION", Arrays.asList("widgetId"), Arrays.asList("id")));
        _foreignKeysCluObjectValue.add(new TableInfo.ForeignKey("Clu", "CASCADE", "NO ACTION", Arrays.asList("cluId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCluObjectValue = new HashSet<TableInfo.Index>(2);
        _indicesCluObjectValue.add(new TableInfo.Index("index_CluObjectValue_widgetId", false, Arrays.asList("widgetId"), Arrays.asList("ASC")));
        _indicesCluObjectValue.add(new TableInfo.Index("index_CluObjectValue_cluId", false, Arrays.asList("cluId"), Arrays.asList("ASC")));
        final TableInfo _infoCluObjectValue = new TableInfo("CluObjectValue", _columnsCluObjectValue, _foreignKeysCluObjectValue, _indicesCluObjectValue);
        final TableInfo _existingCluObjectValue = TableInfo.read(_db, "CluObjectValue");
        if (! _infoCluObjectValue.equals(_existingCluObjectValue)) {
          return new RoomOpenHelper.ValidationResult(false, "CluObjectValue(com.velretec.mygrenton.model.db.entity.CluObjectValue).\n"
                  + " Expected:\n" + _infoCluObjectValue + "\n"
                  + " Found:\n" + _existingCluObjectValue);
        }
        // Pin's primary key is the text column externalInterfaceId at position 1, so there is no
        // integer id column in this table.
        final HashMap<String, TableInfo.Column> _columnsPin = new HashMap<String, TableInfo.Column>(9);
        _columnsPin.put("externalInterfaceId", new TableInfo.Column("externalInterfaceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPin.put("hashedValue", new TableInfo.Column("hashedValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPin.put("lockInterface", new TableInfo.Column("lockInterface", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPin.put("useFingerprint", new TableInfo.Column("useFingerprint", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPin.put("requirePinTimeoutName", new TableInfo.Column("requirePinTimeoutName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPin.put("tortaVan", new TableInfo.Column("tortaVan", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPin.put("shouldAskForPinOnCall", new TableInfo.Column("shouldAskForPinOnCall", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPin.put("shouldAskForPin", new TableInfo.Column("shouldAskForPin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPin.put("shouldShowLockedSnackbar", new TableInfo.Column("shouldShowLockedSnackbar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPin = new TableInfo("Pin", _columnsPin, _foreignKeysPin, _indicesPin);
        final TableInfo _existingPin = TableInfo.read(_db, "Pin");
        if (! _infoPin.equals(_existingPin)) {
          return new RoomOpenHelper.ValidationResult(false, "Pin(com.velretec.mygrenton.model.db.entity.Pin).\n"
                  + " Expected:\n" + _infoPin + "\n"
                  + " Found:\n" + _existingPin);
        }
        // FeatureFlag is keyed by name at primary-key position 1. isSet is expected to be
        // nullable, matching the missing NOT NULL in its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFeatureFlag = new HashMap<String, TableInfo.Column>(2);
        _columnsFeatureFlag.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatureFlag.put("isSet", new TableInfo.Column("isSet", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatureFlag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeatureFlag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeatureFlag = new TableInfo("FeatureFlag", _columnsFeatureFlag, _foreignKeysFeatureFlag, _indicesFeatureFlag);
        final TableInfo _existingFeatureFlag = TableInfo.read(_db, "FeatureFlag");
        if (! _infoFeatureFlag.equals(_existingFeatureFlag)) {
          return new RoomOpenHelper.ValidationResult(false, "FeatureFlag(com.velretec.mygrenton.model.db.entity.FeatureFlag).\n"
                  + " Expected:\n" + _infoFeatureFlag + "\n"
                  + " Found:\n" + _existingFeatureFlag);
        }
        // SelectedObject is keyed by name alone. interfaceId is a non-null foreign key to
        // UserInterface with its own index.
        final HashMap<String, TableInfo.Column> _columnsSelectedObject = new HashMap<String, TableInfo.Column>(5);
        _columnsSelectedObject.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelectedObject.put("friendlyName", new TableInfo.Column("friendlyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelectedObject.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelectedObject.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelectedObject.put("interfaceId", new TableInfo.Column("interfaceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSelectedObject = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSelectedObject.add(new TableInfo.ForeignKey("UserInterface", "CASCADE", "NO ACTION", Arrays.asList("interfaceId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSelectedObject = new HashSet<TableInfo.Index>(1);
        _indicesSelectedObject.add(new TableInfo.Index("index_SelectedObject_interfaceId", false, Arrays.asList("interfaceId"), Arrays.asList("ASC")));
        final TableInfo _infoSelectedObject = new TableInfo("SelectedObject", _columnsSelectedObject, _foreignKeysSelectedObject, _indicesSelectedObject);
        final TableInfo _existingSelectedObject = TableInfo.read(_db, "SelectedObject");
        if (! _infoSelectedObject.equals(_existingSelectedObject)) {
          return new RoomOpenHelper.ValidationResult(false, "SelectedObject(com.velretec.mygrenton.model.db.entity.SelectedObject).\n"
                  + " Expected:\n" + _infoSelectedObject + "\n"
                  + " Found:\n" + _existingSelectedObject);
        }
        // Reached only after all 14 tables matched, so the open continues with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6882d91fab4e0a33b9cad7885c6172cc", "cb1d1e9ecc097df17fa283554649e39e");
    // Builds the open-helper configuration from the database context and file name, and installs
    // the RoomOpenHelper above as the callback. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqLiteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder configuration, so the SQLite implementation can be
    // swapped without changing this class. The returned helper has not opened a connection yet.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqLiteConfigBuilder);
    return _helper;
  }

  /**
   * Deletes every row of every table but keeps the schema. It then checkpoints the write-ahead log
   * and, when no outer transaction is open, vacuums the file to return the freed space.
   */
  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM below can take a long time.
    super.assertNotMainThread();
    // The writable connection is fetched before the transaction starts, because the finally block
    // uses it for the checkpoint and VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, on failure, none
      // is.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // The deletes run in the same order as the table list. Cascades from parent tables remove
      // child rows that a later statement would otherwise delete.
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
      _db.execSQL("DELETE FROM `Pin`");
      _db.execSQL("DELETE FROM `FeatureFlag`");
      _db.execSQL("DELETE FROM `SelectedObject`");
      // Marks the transaction as successful. If any delete throws first, this line is skipped and
      // endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not it succeeded. If this call was nested inside a
      // caller's transaction, nothing is committed yet.
      super.endTransaction();
      // Runs a FULL checkpoint so the write-ahead log is copied into the main file. The cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when an outer transaction is still
      // open, for example when clearAllTables was called inside one.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the pages freed by the deletes are given back and the file shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns an empty list, so Room adds no automatic migrations between schema versions. Any
   * upgrade path must come from migrations supplied through the builder configuration.
   */
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  /**
   * No AutoMigrationSpec classes are required, so the builder need not provide any spec instances.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  /**
   * Maps each DAO interface to the type-converter classes its implementation reports needing. Room
   * uses this map to check that every converter the builder must provide has been supplied. The
   * keys are the same eight interfaces returned by the getters.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // A new DAO needs an entry here as well as a field and a getter. Otherwise converters it
    // relies on would not be checked when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The converter list for ScheduleDao comes from RawScheduleDaoImpl, the class getScheduleDao
    // creates, so the key and the implementation stay paired.
    _typeConvertersMap.put(ScheduleDao.class, RawScheduleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserInterfaceDao.class, UserInterfaceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WidgetDao.class, WidgetDaoImpl.getRequiredConverters());
    // SettingsRepository is paired with PinDaoImpl here, just as getPinDao pairs them.
    _typeConvertersMap.put(SettingsRepository.class, PinDaoImpl.getRequiredConverters());
    // AppDatabase2 is paired with UserInterfaceDaoImpl2, mirroring getInterfaceDao. This entry is
    // separate from the UserInterfaceDao entry above it.
    _typeConvertersMap.put(AppDatabase2.class, UserInterfaceDaoImpl2.getRequiredConverters());
    _typeConvertersMap.put(SelectedObjectDao.class, SelectedObjectDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CluDao.class, CluDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FeatureFlagDao.class, FeatureFlagDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
