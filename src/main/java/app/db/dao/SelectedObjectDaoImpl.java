/*
 * Keeps the SelectedObject entries grouped by interfaceId: an entry can be inserted or replaced,
 * listed for an interfaceId, or deleted either for a whole interfaceId or by name within one.
 * Category and type are StatisticsObject values that ProtocolConverters turns into strings for
 * storage and parses back when rows are read; a stored value that parses to null makes the read
 * throw. The insert and the list query take a Continuation and run through CoroutinesRoom.execute,
 * while both deletes run synchronously on the calling thread behind a main-thread check.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import converters.ProtocolConverters;
import app.model.SelectedObject;
import app.statistics.StatisticsObject;

public final class SelectedObjectDaoImpl implements SelectedObjectDao {
    private final RoomDatabase __db;

    /**
     * Writes the five columns with INSERT OR REPLACE, so a conflicting existing row is replaced
     * instead of making the insert fail.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfSelectedObject;

    /**
     * Converts category and type to text on insert and parses them back when rows are read.
     */
    private final ProtocolConverters converter;

    /**
     * Holds the DELETE of every entry for one interfaceId.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByInterfaceId;

    /**
     * Holds the DELETE of entries that match both a name and an interfaceId, with name at
     * placeholder 1 and interfaceId at placeholder 2.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

    public SelectedObjectDaoImpl(RoomDatabase __db) {
        this.converter = new ProtocolConverters();
        this.__db = __db;
        this.__insertionAdapterOfSelectedObject = new androidx.room.EntityInsertionAdapter(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `SelectedObject` (`name`,`friendlyName`,`category`,`type`,`interfaceId`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                bind(statement, (SelectedObject) entity);
            }

            protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, SelectedObject value) {
                stmt.bindString(1, value.getName());
                stmt.bindString(2, value.getFriendlyName());
                final String _tmp = converter.toStatisticsCategoryString(value.getCategory());
                // A converter result of null is stored as SQL NULL in the column instead of being
                // passed to bindString; type at index 4 is handled the same way.
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1 = converter.toStatisticsTypeString(value.getType());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                // interfaceId goes in last as an integer, matching its position in the column list
                // above.
                stmt.bindLong(5, value.getInterfaceId());
            }
        };
        this.__preparedStmtOfDeleteByInterfaceId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM selectedobject WHERE interfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM selectedobject WHERE name = ? AND  interfaceId = ?";
                return _query;
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Inserts or replaces one entry inside a transaction and completes with Unit; if the insert
     * throws, setTransactionSuccessful is skipped and the transaction rolls back.
     */
    @Override
    public Object insertSelectedObject(final SelectedObject selectedObject,
            kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfSelectedObject.insert(selectedObject);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes every entry for interfaceId synchronously on the caller's thread.
     * assertNotMainThread throws on the main thread unless the database allows main-thread
     * queries, so callers need a background thread.
     */
    @Override
    public void deleteByInterfaceId(final long interfaceId) {
        __db.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByInterfaceId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, interfaceId);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByInterfaceId.release(_stmt);
        }
    }

    /**
     * Returns all entries with this interfaceId as a list, empty when none match, in whatever
     * order SQLite yields them because the query has no ORDER BY.
     */
    @Override
    public Object getSelectedObjects(final long interfaceId,
            kotlin.coroutines.Continuation $completion) {
        final String _sql = "SELECT * FROM selectedobject WHERE interfaceId = ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, interfaceId);
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SelectedObject>>() {
            @Override
            public List<SelectedObject> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfFriendlyName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyName");
                    final int _cursorIndexOfCategory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfInterfaceId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceId");
                    final List<SelectedObject> _result = new ArrayList<SelectedObject>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SelectedObject _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpFriendlyName;
                        _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
                        final StatisticsObject.StatisticsCategory _tmpCategory;
                        final String _tmp;
                        // A NULL column is passed to the converter as null rather than read with
                        // getString, so the converter decides what a missing value becomes.
                        if (_cursor.isNull(_cursorIndexOfCategory)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCategory);
                        }
                        final StatisticsObject.StatisticsCategory _tmp_1 = converter.parseStatisticsCategory(_tmp);
                        // The category must parse to a value: a stored NULL, or a string the
                        // converter maps to null, makes the whole read throw IllegalStateException
                        // instead of yielding an entry without a category.
                        if (_tmp_1 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'com.velretec.mygrenton.model.statistics.StatisticsObject.StatisticsCategory', but it was NULL.");
                        } else {
                            _tmpCategory = _tmp_1;
                        }
                        final StatisticsObject.StatisticsType _tmpType;
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfType);
                        }
                        final StatisticsObject.StatisticsType _tmp_3 = converter.parseStatisticsType(_tmp_2);
                        // The type is held to the same rule as the category: if parsing yields
                        // null, the list is abandoned and nothing is returned.
                        if (_tmp_3 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'com.velretec.mygrenton.model.statistics.StatisticsObject.Type', but it was NULL.");
                        } else {
                            _tmpType = _tmp_3;
                        }
                        final long _tmpInterfaceId;
                        _tmpInterfaceId = _cursor.getLong(_cursorIndexOfInterfaceId);
                        _item = new SelectedObject(_tmpName,_tmpFriendlyName,_tmpCategory,_tmpType,_tmpInterfaceId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The query is used for a single read, so it is released together with the
                    // cursor, both after the list is built and when reading fails.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Deletes the entries that match both objectName and interfaceId, so an object with the same
     * name under another interfaceId is kept. It runs synchronously, behind the same main-thread
     * check as deleteByInterfaceId.
     */
    @Override
    public void deleteSelectedObject(final long interfaceId, final String objectName) {
        __db.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, objectName);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, interfaceId);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByName.release(_stmt);
        }
    }
}
