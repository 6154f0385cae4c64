/*
 * Stores and loads interface settings and their pages in SQLite through Room, in two tables:
 * userInterface and Page. Each write binds its arguments to a reusable statement and runs it
 * inside its own transaction. Each read binds a pooled query, walks a cursor and builds
 * UserInterface, InterfaceAppearance or Page objects column by column. Reads come in two shapes:
 * RxJava Maybe sources that query each time they are subscribed, and Continuation-taking methods
 * that Room runs on its own executors. The methods share one RoomDatabase, one converter instance
 * and the statement holders, all set up once in the constructor.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import converters.ProtocolConverters;

import app.model.Encryption;
import app.model.InterfaceAppearance;
import app.model.Page;
import app.model.PushConfig;
import app.model.ServerType;
import app.model.StatisticsConfig;
import app.model.StorageMode;
import app.model.ThemeColor;
import app.model.UserInterface;

import app.statistics.StatisticsObject;

/**
 * Implements UserInterfaceDao against a single RoomDatabase. Its fields are only assigned in the
 * constructor. Each SharedSQLiteStatement holder hands its cached compiled statement to one caller
 * at a time and gives any concurrent caller a fresh one, so the write methods can be called from
 * several threads.
 */
public final class UserInterfaceDaoImpl implements UserInterfaceDao {
    /**
     * The database that every query, statement and transaction in this class runs against. It is
     * supplied by the caller and never reassigned.
     */
    private final RoomDatabase __db;

    /**
     * Used only by insertReading. It tries an INSERT first and, when that hits a unique-constraint
     * conflict, runs the UPDATE built below for the same Page instead.
     */
    private final androidx.room.EntityUpsertionAdapter<Page> __upsertAdapterOfPage;

    /**
     * One converter instance serves every read in this class. It turns stored strings into
     * ThemeColor, StorageMode, ServerType and the statistics enums.
     */
    private final ProtocolConverters __converters = new ProtocolConverters();

    /**
     * Backs setName. The first placeholder is the new name and the second is the interface id, the
     * same order setName binds them in.
     */
    private final SharedSQLiteStatement __updateNameStatement;

    /**
     * Backs setAlarmEnabled, which writes the pushEnabled column. The full-row reads later turn
     * that column into the enabled half of PushConfig.
     */
    private final SharedSQLiteStatement __updatePushEnabledStatement;

    /**
     * Backs setTheme. It stores the raw string, and every appearance read later hands that string
     * to parseTheme.
     */
    private final SharedSQLiteStatement __updateThemeStatement;

    /**
     * Backs setIcon. The icon column is read back as a plain string with no conversion.
     */
    private final SharedSQLiteStatement __updateIconStatement;

    /**
     * Statement holder that nothing in this class acquires. It would set showHomeScreen for one
     * interface id.
     */
    private final SharedSQLiteStatement __updateShowHomeScreenStatement;

    /**
     * Backs deletePage. It removes one Page row by primary key, and an id that matches nothing
     * simply changes zero rows.
     */
    private final SharedSQLiteStatement __deletePageStatement;

    /**
     * Backs setOnline. It targets the Page table, not userInterface, so the id bound into it is a
     * page id.
     */
    private final SharedSQLiteStatement __setPageVisibleStatement;

    /**
     * Backs setLastUsed. The column it writes is the sort key for getPrevUiId and
     * getAllInterfaces, both of which order by it descending.
     */
    private final SharedSQLiteStatement __updateLastUsedStatement;

    /**
     * Only creates the statement holders and the upsert adapter. SharedSQLiteStatement compiles
     * its SQL lazily on the first acquire, so building this object runs no SQL.
     */
    public UserInterfaceDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__updateNameStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE userInterface SET name = ? WHERE id = ?";
            }
        };

        this.__updatePushEnabledStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE userInterface SET pushEnabled = ? WHERE id = ?";
            }
        };

        this.__updateThemeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE userInterface SET theme = ? WHERE id = ?";
            }
        };

        this.__updateIconStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE userInterface SET icon = ? WHERE id = ?";
            }
        };

        this.__updateShowHomeScreenStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE userInterface SET showHomeScreen = ? WHERE id = ?";
            }
        };

        this.__deletePageStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM page WHERE id = ?";
            }
        };

        this.__setPageVisibleStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite matches table names case-insensitively, so Page here and page in the
                // reads and in the delete name the same table.
                return "UPDATE Page SET isVisible = ? WHERE id = ?";
            }
        };

        this.__updateLastUsedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE userInterface SET lastUsedTimestamp = ? WHERE id = ?";
            }
        };

        // Upsert path: the insertion adapter runs first, and Room switches to the update adapter
        // only when SQLite reports a unique-constraint failure, such as an existing primary key.
        this.__upsertAdapterOfPage = new androidx.room.EntityUpsertionAdapter<>(new androidx.room.EntityInsertionAdapter<Page>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid. For
                // example, a Page with id 0 gets a fresh id, while a Page with id 12 is inserted
                // as row 12 or, if row 12 exists, falls through to the UPDATE below.
                return "INSERT INTO `Page` (`id`,`interfaceId`,`number`,`name`,`icon`,`isFullscreenWidget`,`isVisible`,`isStatisticsPage`,`definedByUser`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Page entity) {
                // Binds the raw id. The nullif in the SQL, not this code, maps 0 to an
                // auto-assigned key.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getInterfaceId());
                statement.bindLong(3, entity.getNumber());
                // Name and icon are nullable in this table. They are bound as SQL NULL because
                // bindString does not accept null.
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getIcon());
                }
                // Booleans are stored as 1 or 0. The reads turn any nonzero integer back into
                // true, so the values stay consistent.
                final int _tmp = entity.isFullscreenWidget() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final int _tmp_1 = entity.isVisible() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                final int _tmp_2 = entity.isStatisticsPage() ? 1 : 0;
                statement.bindLong(8, _tmp_2);
                final int _tmp_3 = entity.getDefinedByUser() ? 1 : 0;
                statement.bindLong(9, _tmp_3);
            }
        }, new androidx.room.EntityDeletionOrUpdateAdapter<Page>(__db) {
            @Override
            protected String createQuery() {
                // Rewrites every column, including id itself, of the row whose id matches the
                // tenth placeholder.
                return "UPDATE `Page` SET `id` = ?,`interfaceId` = ?,`number` = ?,`name` = ?,`icon` = ?,`isFullscreenWidget` = ?,`isVisible` = ?,`isStatisticsPage` = ?,`definedByUser` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Page entity) {
                // Placeholders 1 to 9 follow the same order as in the insert binder, so changing
                // the column list means changing both binders in step.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getInterfaceId());
                statement.bindLong(3, entity.getNumber());
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                if (entity.getIcon() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getIcon());
                }
                final int _tmp = entity.isFullscreenWidget() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final int _tmp_1 = entity.isVisible() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                final int _tmp_2 = entity.isStatisticsPage() ? 1 : 0;
                statement.bindLong(8, _tmp_2);
                final int _tmp_3 = entity.getDefinedByUser() ? 1 : 0;
                statement.bindLong(9, _tmp_3);
                // The WHERE key is the entity's own id, the same value bound to placeholder 1, so
                // the row keeps its key. For example, Page id 7 becomes SET id = 7, ... WHERE id =
                // 7.
                statement.bindLong(10, entity.getId());
            }
        });
    }

    /**
     * Reports that no type converters have to be provided from outside. The converter this class
     * uses is created by its own field initializer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    public Maybe<InterfaceAppearance> observeMode(final long id) {
        // Columns are later read by position 0 to 5, so this SELECT order must match the getString
        // and getInt indices below.
        final String _sql = "SELECT theme, icon, useDarkMode, useFavoritePage, showHomeScreen, showBrandCard FROM userInterface WHERE id = ?";
        // Taken from Room's shared query pool with one argument slot. It stays bound to the id for
        // the life of the returned Maybe.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return Maybe.fromCallable(new Callable<InterfaceAppearance>() {
            @Override
            public InterfaceAppearance call() throws Exception {
                // Runs the bound query with no cursor copy and no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final InterfaceAppearance _result;
                    // Only the first row is read, and any further matches are ignored. An empty
                    // result yields null and so an empty Maybe.
                    if (_cursor.moveToFirst()) {
                        final ThemeColor _tmpTheme;
                        final String _tmp;
                        _tmp = _cursor.getString(0);
                        // No null check comes before this, unlike the nullable columns in the
                        // full-row reads, so whatever the cursor returns goes straight to
                        // parseTheme.
                        _tmpTheme = __converters.parseTheme(_tmp);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(1);
                        final boolean _tmpUseDarkMode;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(2);
                        // Any nonzero value counts as true. For example, a stored 1 or 2 gives
                        // true, and 0 gives false.
                        _tmpUseDarkMode = _tmp_1 != 0;
                        final boolean _tmpUseFavoritePage;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(3);
                        _tmpUseFavoritePage = _tmp_2 != 0;
                        final boolean _tmpShowHomeScreen;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(4);
                        _tmpShowHomeScreen = _tmp_3 != 0;
                        final boolean _tmpShowBrandCard;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(5);
                        _tmpShowBrandCard = _tmp_4 != 0;
                        // The constructor takes showHomeScreen and showBrandCard before
                        // useFavoritePage, which differs from the SELECT order. A swap here would
                        // quietly exchange two flags.
                        _result = new InterfaceAppearance(_tmpTheme, _tmpIcon, _tmpUseDarkMode, _tmpShowHomeScreen, _tmpShowBrandCard, _tmpUseFavoritePage);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closed in finally, so the cursor is released even when a converter or the
                    // InterfaceAppearance constructor throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement goes back only when this callable is finalized, not after
                // each call. This is because the Maybe may be subscribed again and call would then
                // reuse the same bound statement.
                _statement.release();
            }
        });
    }

    @Override
    public void setName(final long id, final String name) {
        // Room rejects this call on the main thread unless the database was built to allow
        // main-thread queries.
        __db.assertNotMainThread();
        // Acquire returns the holder's cached compiled statement if no other caller has it,
        // otherwise a new one. Either way it must go back through release.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __updateNameStatement.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, name);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
            // The update runs in an explicit transaction. setTransactionSuccessful is reached only
            // if executeUpdateDelete returned normally, so endTransaction commits on success and
            // rolls back on an exception.
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            // Release sits in the outer finally so the statement goes back to its holder even when
            // the update or the transaction throws.
            __updateNameStatement.release(_stmt);
        }
    }

    @Override
    public  void setAlarmEnabled( long id,  Boolean alarmEnabled) {
        __db.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __updatePushEnabledStatement.acquire();
        int _argIndex = 1;
        final Integer _tmp;
        // The Boolean is unboxed only after the null check, so a null argument never reaches the
        // ternary and cannot throw NullPointerException.
        if (alarmEnabled == null) {
            _tmp = null;
        } else {
            _tmp = alarmEnabled ? 1 : 0;
        }
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __updatePushEnabledStatement.release(_stmt);
        }
    }

    @Override
    public Object setLastUsed(final long id, final long timestamp, final Continuation arg1) {
        // Passing true makes Room run the callable on its transaction executor, so it does not
        // block the caller's thread.
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __updateLastUsedStatement.acquire();
                int _argIndex = 1;
                // The value is stored as given, with no unit conversion. Both getPrevUiId and
                // getAllInterfaces order by it descending, so a larger value puts the interface
                // nearer the front.
                _stmt.bindLong(_argIndex, timestamp);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, id);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        // Returning from inside the try still runs the finally blocks: the
                        // transaction is ended and committed first, then the statement is
                        // released.
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __updateLastUsedStatement.release(_stmt);
                }
            }
        }, arg1);
    }

    @Override
    public Object deletePage(final long id, final Continuation arg1) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __deletePageStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, id);
                try {
                    __db.beginTransaction();
                    try {
                        // The count of deleted rows that executeUpdateDelete returns is ignored,
                        // so a missing id and a removed row look the same to the caller.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __deletePageStatement.release(_stmt);
                }
            }
        }, arg1);
    }

    @Override
    public Object getInterfaceType(final long id, final Continuation arg1) {
        final String _sql = "SELECT interfaceType FROM userInterface WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Passing false means no transaction is opened for the read. Room runs it on its query
        // executor and resumes the Continuation with the result.
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ServerType>() {
            @Override
            public ServerType call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final ServerType _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmp;
                        // A SQL NULL column is turned into a Java null before conversion, so
                        // parseServerType always receives either the stored string or null.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(0);
                        }
                        _result = __converters.parseServerType(_tmp);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // This callable runs once per call of the method, so the pooled statement is
                    // released right after the cursor closes rather than in finalize.
                    _statement.release();
                }
            }
        }, arg1);
    }

    @Override
    public Maybe<Long> getPrevUiId(final long id) {
        // There is only one table, so the unqualified id in the WHERE clause refers to ui.id.
        // LIMIT 1 keeps just the top row of the descending order.
        final String _sql = "SELECT ui.id FROM userInterface ui WHERE id != ? ORDER BY `lastUsedTimestamp` DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return Maybe.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Long _result;
                    if (_cursor.moveToFirst()) {
                        final Long _tmp;
                        // The NULL check keeps getLong from being asked for a missing value. A
                        // NULL id would produce null and therefore an empty Maybe.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<List<UserInterface>> getAllInterfaces() {
        final String _sql = "SELECT ui.* FROM userInterface ui ORDER BY `lastUsedTimestamp` DESC";
        // Zero argument slots, since the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Maybe.fromCallable(new Callable<List<UserInterface>>() {
            @Override
            public List<UserInterface> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop. This is needed
                    // because SELECT ui.* does not fix an order, and a missing column fails the
                    // read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
                    final int _cursorIndexOfInterfaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceType");
                    final int _cursorIndexOfLastUsedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsedTimestamp");
                    final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfUseDarkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "useDarkMode");
                    final int _cursorIndexOfShowHomeScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "showHomeScreen");
                    final int _cursorIndexOfShowBrandCard = CursorUtil.getColumnIndexOrThrow(_cursor, "showBrandCard");
                    final int _cursorIndexOfUseFavoritePage = CursorUtil.getColumnIndexOrThrow(_cursor, "useFavoritePage");
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfIv = CursorUtil.getColumnIndexOrThrow(_cursor, "iv");
                    final int _cursorIndexOfPushSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "pushSupported");
                    final int _cursorIndexOfPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "pushEnabled");
                    final int _cursorIndexOfMeasurementKey = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementKey");
                    final int _cursorIndexOfSelectedObjectsCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedObjectsCategory");
                    final int _cursorIndexOfSelectedObjectsType = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedObjectsType");
                    // Sized from the cursor's row count, so the list need not grow while it is
                    // being filled.
                    final List<UserInterface> _result = new ArrayList<UserInterface>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row in
                    // ORDER BY order and stops after the last.
                    while (_cursor.moveToNext()) {
                        final UserInterface _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final StorageMode _tmpStorageMode;
                        final String _tmp;
                        // The connectionType column feeds StorageMode. A SQL NULL is passed to
                        // parseStorageMode as null, not as a string.
                        if (_cursor.isNull(_cursorIndexOfConnectionType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfConnectionType);
                        }
                        _tmpStorageMode = __converters.parseStorageMode(_tmp);
                        final ServerType _tmpInterfaceType;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfInterfaceType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfInterfaceType);
                        }
                        final ServerType _tmp_2 = __converters.parseServerType(_tmp_1);
                        // interfaceType must convert to a non-null ServerType. Otherwise the whole
                        // read aborts with IllegalStateException, so one bad row fails the entire
                        // list, not just that item.
                        if (_tmp_2 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'com.velretec.mygrenton.model.db.entity.ServerType', but it was NULL.");
                        } else {
                            _tmpInterfaceType = _tmp_2;
                        }
                        final long _tmpLastUsedTimestamp;
                        _tmpLastUsedTimestamp = _cursor.getLong(_cursorIndexOfLastUsedTimestamp);
                        final ThemeColor _tmpTheme;
                        final String _tmp_3;
                        // Like observeMode, the theme is read without a NULL check before
                        // conversion.
                        _tmp_3 = _cursor.getString(_cursorIndexOfTheme);
                        _tmpTheme = __converters.parseTheme(_tmp_3);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        final boolean _tmpUseDarkMode;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfUseDarkMode);
                        _tmpUseDarkMode = _tmp_4 != 0;
                        final boolean _tmpShowHomeScreen;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfShowHomeScreen);
                        _tmpShowHomeScreen = _tmp_5 != 0;
                        final boolean _tmpShowBrandCard;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfShowBrandCard);
                        _tmpShowBrandCard = _tmp_6 != 0;
                        final boolean _tmpUseFavoritePage;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfUseFavoritePage);
                        _tmpUseFavoritePage = _tmp_7 != 0;
                        // Same argument order as in observeMode: theme, icon, dark mode, home
                        // screen, brand card, favorite page.
                        final InterfaceAppearance _tmpInterfaceAppearance = new InterfaceAppearance(_tmpTheme, _tmpIcon, _tmpUseDarkMode, _tmpShowHomeScreen, _tmpShowBrandCard, _tmpUseFavoritePage);
                        final Encryption _tmpEncryption;
                        final String _tmpKey;
                        _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        final String _tmpIv;
                        _tmpIv = _cursor.getString(_cursorIndexOfIv);
                        // Encryption is built from the key and iv columns exactly as stored, with
                        // no conversion.
                        _tmpEncryption = new Encryption(_tmpKey, _tmpIv);
                        final PushConfig _tmpPushConfig;
                        final boolean _tmpPushSupported;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfPushSupported);
                        _tmpPushSupported = _tmp_8 != 0;
                        final boolean _tmpPushEnabled;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfPushEnabled);
                        _tmpPushEnabled = _tmp_9 != 0;
                        // The enabled flag here is the pushEnabled column that setAlarmEnabled
                        // writes. A NULL stored there is read through getInt like any other value.
                        _tmpPushConfig = new PushConfig(_tmpPushSupported, _tmpPushEnabled);
                        final StatisticsConfig _tmpStatisticsConfig;
                        final String _tmpMeasurementKey;
                        // The three statistics columns are each nullable, and each NULL becomes a
                        // Java null before it reaches StatisticsConfig or a converter.
                        if (_cursor.isNull(_cursorIndexOfMeasurementKey)) {
                            _tmpMeasurementKey = null;
                        } else {
                            _tmpMeasurementKey = _cursor.getString(_cursorIndexOfMeasurementKey);
                        }
                        final StatisticsObject.StatisticsCategory _tmpStatisticsCategory;
                        final String _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfSelectedObjectsCategory)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getString(_cursorIndexOfSelectedObjectsCategory);
                        }
                        _tmpStatisticsCategory = __converters.parseStatisticsCategory(_tmp_10);
                        final StatisticsObject.StatisticsType _tmpStatisticsType;
                        final String _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfSelectedObjectsType)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getString(_cursorIndexOfSelectedObjectsType);
                        }
                        _tmpStatisticsType = __converters.parseStatisticsType(_tmp_11);
                        _tmpStatisticsConfig = new StatisticsConfig(_tmpMeasurementKey, _tmpStatisticsCategory, _tmpStatisticsType);
                        // Assembles one UserInterface from the eleven values above, in the order
                        // its constructor takes them.
                        _item = new UserInterface(_tmpId, _tmpExternalId, _tmpVersion, _tmpName, _tmpStorageMode, _tmpInterfaceType, _tmpLastUsedTimestamp, _tmpInterfaceAppearance, _tmpEncryption, _tmpPushConfig, _tmpStatisticsConfig);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // As in observeMode, the statement is released only when this callable is
                // finalized, because each resubscription runs call again with it.
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<List<Page>> getStateById(final long interfaceId) {
        final String _sql = "SELECT * FROM page WHERE interfaceId = ? ORDER BY number";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, interfaceId);
        return Maybe.fromCallable(new Callable<List<Page>>() {
            @Override
            public List<Page> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // SELECT * leaves the column order to the table, so each position is looked up
                    // by name before the loop.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfInterfaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceId");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfIsFullscreenWidget = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullscreenWidget");
                    final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
                    final int _cursorIndexOfIsStatisticsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isStatisticsPage");
                    final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
                    final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Page _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpInterfaceId;
                        _tmpInterfaceId = _cursor.getLong(_cursorIndexOfInterfaceId);
                        final int _tmpNumber;
                        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                        final String _tmpName;
                        // Name and icon may be NULL here, matching the upsert binders that write
                        // NULL for them.
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        final boolean _tmpIsFullscreenWidget;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFullscreenWidget);
                        _tmpIsFullscreenWidget = _tmp != 0;
                        final boolean _tmpIsVisible;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisible);
                        _tmpIsVisible = _tmp_1 != 0;
                        final boolean _tmpIsStatisticsPage;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsStatisticsPage);
                        _tmpIsStatisticsPage = _tmp_2 != 0;
                        final boolean _tmpDefinedByUser;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfDefinedByUser);
                        _tmpDefinedByUser = _tmp_3 != 0;
                        // Argument order matches the column order of the upsert INSERT, so a page
                        // written and read back has the same fields.
                        _item = new Page(_tmpId, _tmpInterfaceId, _tmpNumber, _tmpName, _tmpIcon, _tmpIsFullscreenWidget, _tmpIsVisible, _tmpIsStatisticsPage, _tmpDefinedByUser);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object getByExternalId(final String externalId, final Continuation arg1) {
        final String _sql = "SELECT * FROM userInterface WHERE externalId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, externalId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Runs outside a transaction on Room's query executor, the same way getInterfaceType does.
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserInterface>() {
            @Override
            public UserInterface call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // The same twenty columns as getAllInterfaces, resolved by name because SELECT
                    // * fixes no order.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
                    final int _cursorIndexOfInterfaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceType");
                    final int _cursorIndexOfLastUsedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsedTimestamp");
                    final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfUseDarkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "useDarkMode");
                    final int _cursorIndexOfShowHomeScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "showHomeScreen");
                    final int _cursorIndexOfShowBrandCard = CursorUtil.getColumnIndexOrThrow(_cursor, "showBrandCard");
                    final int _cursorIndexOfUseFavoritePage = CursorUtil.getColumnIndexOrThrow(_cursor, "useFavoritePage");
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfIv = CursorUtil.getColumnIndexOrThrow(_cursor, "iv");
                    final int _cursorIndexOfPushSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "pushSupported");
                    final int _cursorIndexOfPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "pushEnabled");
                    final int _cursorIndexOfMeasurementKey = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementKey");
                    final int _cursorIndexOfSelectedObjectsCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedObjectsCategory");
                    final int _cursorIndexOfSelectedObjectsType = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedObjectsType");
                    final UserInterface _result;
                    // Only the first matching row is mapped, even if several rows share this
                    // externalId.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final StorageMode _tmpStorageMode;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfConnectionType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfConnectionType);
                        }
                        _tmpStorageMode = __converters.parseStorageMode(_tmp);
                        final ServerType _tmpInterfaceType;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfInterfaceType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfInterfaceType);
                        }
                        final ServerType _tmp_2 = __converters.parseServerType(_tmp_1);
                        if (_tmp_2 == null) {
                            // Same non-null rule for ServerType as in getAllInterfaces. A row that
                            // fails it makes this suspending call throw instead of returning null.
                            throw new IllegalStateException("Expected NON-NULL 'com.velretec.mygrenton.model.db.entity.ServerType', but it was NULL.");
                        } else {
                            _tmpInterfaceType = _tmp_2;
                        }
                        final long _tmpLastUsedTimestamp;
                        _tmpLastUsedTimestamp = _cursor.getLong(_cursorIndexOfLastUsedTimestamp);
                        final ThemeColor _tmpTheme;
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfTheme);
                        _tmpTheme = __converters.parseTheme(_tmp_3);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        final boolean _tmpUseDarkMode;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfUseDarkMode);
                        _tmpUseDarkMode = _tmp_4 != 0;
                        final boolean _tmpShowHomeScreen;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfShowHomeScreen);
                        _tmpShowHomeScreen = _tmp_5 != 0;
                        final boolean _tmpShowBrandCard;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfShowBrandCard);
                        _tmpShowBrandCard = _tmp_6 != 0;
                        final boolean _tmpUseFavoritePage;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfUseFavoritePage);
                        _tmpUseFavoritePage = _tmp_7 != 0;
                        // Appearance, Encryption, PushConfig and StatisticsConfig are built
                        // exactly as in getAllInterfaces, and changes to one mapping need the same
                        // change here and in observeById.
                        final InterfaceAppearance _tmpInterfaceAppearance = new InterfaceAppearance(_tmpTheme, _tmpIcon, _tmpUseDarkMode, _tmpShowHomeScreen, _tmpShowBrandCard, _tmpUseFavoritePage);
                        final Encryption _tmpEncryption;
                        final String _tmpKey;
                        _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        final String _tmpIv;
                        _tmpIv = _cursor.getString(_cursorIndexOfIv);
                        _tmpEncryption = new Encryption(_tmpKey, _tmpIv);
                        final PushConfig _tmpPushConfig;
                        final boolean _tmpPushSupported;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfPushSupported);
                        _tmpPushSupported = _tmp_8 != 0;
                        final boolean _tmpPushEnabled;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfPushEnabled);
                        _tmpPushEnabled = _tmp_9 != 0;
                        _tmpPushConfig = new PushConfig(_tmpPushSupported, _tmpPushEnabled);
                        final StatisticsConfig _tmpStatisticsConfig;
                        final String _tmpMeasurementKey;
                        if (_cursor.isNull(_cursorIndexOfMeasurementKey)) {
                            _tmpMeasurementKey = null;
                        } else {
                            _tmpMeasurementKey = _cursor.getString(_cursorIndexOfMeasurementKey);
                        }
                        final StatisticsObject.StatisticsCategory _tmpStatisticsCategory;
                        final String _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfSelectedObjectsCategory)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getString(_cursorIndexOfSelectedObjectsCategory);
                        }
                        _tmpStatisticsCategory = __converters.parseStatisticsCategory(_tmp_10);
                        final StatisticsObject.StatisticsType _tmpStatisticsType;
                        final String _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfSelectedObjectsType)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getString(_cursorIndexOfSelectedObjectsType);
                        }
                        _tmpStatisticsType = __converters.parseStatisticsType(_tmp_11);
                        _tmpStatisticsConfig = new StatisticsConfig(_tmpMeasurementKey, _tmpStatisticsCategory, _tmpStatisticsType);
                        _result = new UserInterface(_tmpId, _tmpExternalId, _tmpVersion, _tmpName, _tmpStorageMode, _tmpInterfaceType, _tmpLastUsedTimestamp, _tmpInterfaceAppearance, _tmpEncryption, _tmpPushConfig, _tmpStatisticsConfig);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released right after the single run, as the callable is not reused once the
                    // coroutine resumes.
                    _statement.release();
                }
            }
        }, arg1);
    }

    @Override
    public Maybe<UserInterface> observeById(final long id) {
        final String _sql = "SELECT * FROM userInterface WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return Maybe.fromCallable(new Callable<UserInterface>() {
            @Override
            public UserInterface call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
                    final int _cursorIndexOfInterfaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceType");
                    final int _cursorIndexOfLastUsedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUsedTimestamp");
                    final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfUseDarkMode = CursorUtil.getColumnIndexOrThrow(_cursor, "useDarkMode");
                    final int _cursorIndexOfShowHomeScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "showHomeScreen");
                    final int _cursorIndexOfShowBrandCard = CursorUtil.getColumnIndexOrThrow(_cursor, "showBrandCard");
                    final int _cursorIndexOfUseFavoritePage = CursorUtil.getColumnIndexOrThrow(_cursor, "useFavoritePage");
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfIv = CursorUtil.getColumnIndexOrThrow(_cursor, "iv");
                    final int _cursorIndexOfPushSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "pushSupported");
                    final int _cursorIndexOfPushEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "pushEnabled");
                    final int _cursorIndexOfMeasurementKey = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementKey");
                    final int _cursorIndexOfSelectedObjectsCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedObjectsCategory");
                    final int _cursorIndexOfSelectedObjectsType = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedObjectsType");
                    final UserInterface _result;
                    // At most one row is mapped. An absent id gives null, which the Maybe turns
                    // into completion without a value.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpExternalId;
                        _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
                        final int _tmpVersion;
                        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final StorageMode _tmpStorageMode;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfConnectionType)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfConnectionType);
                        }
                        _tmpStorageMode = __converters.parseStorageMode(_tmp);
                        final ServerType _tmpInterfaceType;
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfInterfaceType)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfInterfaceType);
                        }
                        final ServerType _tmp_2 = __converters.parseServerType(_tmp_1);
                        if (_tmp_2 == null) {
                            // A stored interfaceType that converts to null surfaces as an error on
                            // the Maybe, not as an empty completion.
                            throw new IllegalStateException("Expected NON-NULL 'com.velretec.mygrenton.model.db.entity.ServerType', but it was NULL.");
                        } else {
                            _tmpInterfaceType = _tmp_2;
                        }
                        final long _tmpLastUsedTimestamp;
                        _tmpLastUsedTimestamp = _cursor.getLong(_cursorIndexOfLastUsedTimestamp);
                        final ThemeColor _tmpTheme;
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfTheme);
                        _tmpTheme = __converters.parseTheme(_tmp_3);
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        final boolean _tmpUseDarkMode;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfUseDarkMode);
                        _tmpUseDarkMode = _tmp_4 != 0;
                        final boolean _tmpShowHomeScreen;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfShowHomeScreen);
                        _tmpShowHomeScreen = _tmp_5 != 0;
                        final boolean _tmpShowBrandCard;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfShowBrandCard);
                        _tmpShowBrandCard = _tmp_6 != 0;
                        final boolean _tmpUseFavoritePage;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfUseFavoritePage);
                        _tmpUseFavoritePage = _tmp_7 != 0;
                        final InterfaceAppearance _tmpInterfaceAppearance = new InterfaceAppearance(_tmpTheme, _tmpIcon, _tmpUseDarkMode, _tmpShowHomeScreen, _tmpShowBrandCard, _tmpUseFavoritePage);
                        final Encryption _tmpEncryption;
                        final String _tmpKey;
                        _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        final String _tmpIv;
                        _tmpIv = _cursor.getString(_cursorIndexOfIv);
                        _tmpEncryption = new Encryption(_tmpKey, _tmpIv);
                        final PushConfig _tmpPushConfig;
                        final boolean _tmpPushSupported;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfPushSupported);
                        _tmpPushSupported = _tmp_8 != 0;
                        final boolean _tmpPushEnabled;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfPushEnabled);
                        _tmpPushEnabled = _tmp_9 != 0;
                        _tmpPushConfig = new PushConfig(_tmpPushSupported, _tmpPushEnabled);
                        final StatisticsConfig _tmpStatisticsConfig;
                        final String _tmpMeasurementKey;
                        if (_cursor.isNull(_cursorIndexOfMeasurementKey)) {
                            _tmpMeasurementKey = null;
                        } else {
                            _tmpMeasurementKey = _cursor.getString(_cursorIndexOfMeasurementKey);
                        }
                        final StatisticsObject.StatisticsCategory _tmpStatisticsCategory;
                        final String _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfSelectedObjectsCategory)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getString(_cursorIndexOfSelectedObjectsCategory);
                        }
                        _tmpStatisticsCategory = __converters.parseStatisticsCategory(_tmp_10);
                        final StatisticsObject.StatisticsType _tmpStatisticsType;
                        final String _tmp_11;
                        if (_cursor.isNull(_cursorIndexOfSelectedObjectsType)) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _cursor.getString(_cursorIndexOfSelectedObjectsType);
                        }
                        _tmpStatisticsType = __converters.parseStatisticsType(_tmp_11);
                        _tmpStatisticsConfig = new StatisticsConfig(_tmpMeasurementKey, _tmpStatisticsCategory, _tmpStatisticsType);
                        _result = new UserInterface(_tmpId, _tmpExternalId, _tmpVersion, _tmpName, _tmpStorageMode, _tmpInterfaceType, _tmpLastUsedTimestamp, _tmpInterfaceAppearance, _tmpEncryption, _tmpPushConfig, _tmpStatisticsConfig);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Kept alive until finalization for the same reason as in the other Maybe reads:
                // each subscription calls call again.
                _statement.release();
            }
        });
    }

    @Override
    public void setTheme(final long id, final String theme) {
        __db.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __updateThemeStatement.acquire();
        int _argIndex = 1;
        // The string is stored unchanged. observeMode and the full-row reads pass it to parseTheme
        // when reading it back.
        _stmt.bindString(_argIndex, theme);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __updateThemeStatement.release(_stmt);
        }
    }

    @Override
    public void setIcon(final long id, final String icon) {
        __db.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __updateIconStatement.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, icon);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __updateIconStatement.release(_stmt);
        }
    }

    @Override
    public Object getCurrentTempById(final long interfaceId,
            final Continuation arg1) {
        // The upsert binders store flags as exactly 1 or 0, so = 1 selects every page saved with
        // isStatisticsPage true.
        final String _sql = "SELECT * FROM page WHERE interfaceId = ? AND isStatisticsPage = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, interfaceId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Page>() {
            @Override
            public Page call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfInterfaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceId");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfIsFullscreenWidget = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullscreenWidget");
                    final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
                    final int _cursorIndexOfIsStatisticsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isStatisticsPage");
                    final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
                    final Page _result;
                    // With no ORDER BY, which matching row comes first is left to SQLite.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpInterfaceId;
                        _tmpInterfaceId = _cursor.getLong(_cursorIndexOfInterfaceId);
                        final int _tmpNumber;
                        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        final boolean _tmpIsFullscreenWidget;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFullscreenWidget);
                        _tmpIsFullscreenWidget = _tmp != 0;
                        final boolean _tmpIsVisible;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisible);
                        _tmpIsVisible = _tmp_1 != 0;
                        final boolean _tmpIsStatisticsPage;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsStatisticsPage);
                        _tmpIsStatisticsPage = _tmp_2 != 0;
                        final boolean _tmpDefinedByUser;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfDefinedByUser);
                        _tmpDefinedByUser = _tmp_3 != 0;
                        _result = new Page(_tmpId, _tmpInterfaceId, _tmpNumber, _tmpName, _tmpIcon, _tmpIsFullscreenWidget, _tmpIsVisible, _tmpIsStatisticsPage, _tmpDefinedByUser);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released in the same finally as the cursor, so the pool gets the statement
                    // back even when mapping throws.
                    _statement.release();
                }
            }
        }, arg1);
    }

    @Override
    public Object getPageById(final long id, final Continuation arg1) {
        final String _sql = "SELECT * FROM page WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Page>() {
            @Override
            public Page call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfInterfaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceId");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                    final int _cursorIndexOfIsFullscreenWidget = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullscreenWidget");
                    final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
                    final int _cursorIndexOfIsStatisticsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isStatisticsPage");
                    final int _cursorIndexOfDefinedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "definedByUser");
                    final Page _result;
                    // A primary-key match yields at most one row, so only moveToFirst is needed.
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpInterfaceId;
                        _tmpInterfaceId = _cursor.getLong(_cursorIndexOfInterfaceId);
                        final int _tmpNumber;
                        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpIcon;
                        if (_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        final boolean _tmpIsFullscreenWidget;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFullscreenWidget);
                        _tmpIsFullscreenWidget = _tmp != 0;
                        final boolean _tmpIsVisible;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisible);
                        _tmpIsVisible = _tmp_1 != 0;
                        final boolean _tmpIsStatisticsPage;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsStatisticsPage);
                        _tmpIsStatisticsPage = _tmp_2 != 0;
                        final boolean _tmpDefinedByUser;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfDefinedByUser);
                        _tmpDefinedByUser = _tmp_3 != 0;
                        _result = new Page(_tmpId, _tmpInterfaceId, _tmpNumber, _tmpName, _tmpIcon, _tmpIsFullscreenWidget, _tmpIsVisible, _tmpIsStatisticsPage, _tmpDefinedByUser);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, arg1);
    }

    @Override
    public void setOnline(final long id, final boolean status) {
        __db.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __setPageVisibleStatement.acquire();
        int _argIndex = 1;
        // The flag is stored as 1 or 0, matching the upsert binders and the != 0 checks on read.
        final int _tmp = status ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __setPageVisibleStatement.release(_stmt);
        }
    }

    @Override
    public Object insertReading(final Page t, final Continuation arg1) {
        // Passing true runs this on Room's transaction executor, so the caller's thread is not
        // blocked by the write.
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The explicit transaction wraps the INSERT and, when it conflicts, the follow-up
                // UPDATE, so a failure in either rolls both back.
                __db.beginTransaction();
                try {
                    // If the insert fails for a reason other than a unique-constraint conflict,
                    // the exception passes through, and endTransaction then rolls back because
                    // setTransactionSuccessful was never reached.
                    __upsertAdapterOfPage.upsert(t);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, arg1);
    }
}
