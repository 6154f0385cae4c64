/*
 * Saves, lists and edits RawSchedule rows, each holding a minimum and a maximum temperature, a
 * list stored in decodeValues, and an id. Inserts replace any conflicting row. getAllSchedules
 * exposes the whole table as LiveData that re-queries when the RawSchedule table is written, and
 * updateSchedule rewrites the three value columns for one id. The decodeValues list becomes a
 * single string through ProtocolConverters on the way in and is parsed back by the same instance
 * on the way out, so both directions must agree on that format.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import converters.ProtocolConverters;
import app.model.RawSchedule;

public final class RawScheduleDaoImpl implements ScheduleDao {
    private final RoomDatabase __db;

    /**
     * One converter instance is shared by the insert adapter, the update and the read, so
     * decodeValues is always encoded and decoded by the same object.
     */
    private final ProtocolConverters converter;

    /**
     * Uses INSERT OR REPLACE: inserting a schedule that conflicts on a unique or primary key
     * deletes the old row and writes the new one instead of failing.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfRawSchedule;

    private final SharedSQLiteStatement __preparedStmtOfUpdateSchedule;

    // Prepared but not used by any method of this class.
    private final SharedSQLiteStatement __preparedStmtOfDeleteSchedule;

    public RawScheduleDaoImpl(RoomDatabase __db) {
        this.converter = new ProtocolConverters();
        this.__db = __db;
        this.__insertionAdapterOfRawSchedule = new androidx.room.EntityInsertionAdapter(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `RawSchedule` (`minTemperature`,`maxTemperature`,`decodeValues`,`id`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                bind(statement, (RawSchedule) entity);
            }

            // The float temperatures are bound through bindDouble, which widens them without loss;
            // decodeValues goes in as the converter's string, and the id goes in at index 4.
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, RawSchedule value) {
                stmt.bindDouble(1, value.getMinTemperature());
                stmt.bindDouble(2, value.getMaxTemperature());
                stmt.bindString(3, converter.encodeFloatLists(value.getDecodeValues()));
                stmt.bindLong(4, value.getId());
            }
        };
        this.__preparedStmtOfUpdateSchedule = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The SET clause puts decodeValues first and minTemperature before maxTemperature.
                // That is why updateSchedule binds min at 2 and max at 3 even though its own
                // parameters list max first.
                final String _query = "UPDATE RawSchedule SET decodeValues=?, minTemperature = ?, maxTemperature = ?  WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSchedule = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM RawSchedule WHERE id =?";
                return _query;
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertSchedule(final RawSchedule schedule, kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfRawSchedule.insert(schedule);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Returns LiveData whose list is recomputed by the callable each time the invalidation tracker
     * sees a write to RawSchedule while the LiveData is observed. The false flag keeps the query
     * outside a transaction, and an empty table yields an empty list rather than null.
     */
    @Override
    public LiveData getAllSchedules() {
        final String _sql = "SELECT * FROM RawSchedule";
        // Acquired once with no arguments and reused for every re-run of the callable, which is
        // why it is not released after each query.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[] {"RawSchedule"}, false, new Callable<List<RawSchedule>>() {
            @Override
            public List<RawSchedule> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfMinTemperature = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minTemperature");
                    final int _cursorIndexOfMaxTemperature = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "maxTemperature");
                    final int _cursorIndexOfDecodeValues = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "decodeValues");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Pre-sizing the list with getCount avoids regrowth; one RawSchedule is added
                    // per row, in cursor order.
                    final List<RawSchedule> _result = new ArrayList<RawSchedule>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RawSchedule _item;
                        final float _tmpMinTemperature;
                        // getFloat narrows the stored values back to float, the type the
                        // RawSchedule constructor takes.
                        _tmpMinTemperature = _cursor.getFloat(_cursorIndexOfMinTemperature);
                        final float _tmpMaxTemperature;
                        _tmpMaxTemperature = _cursor.getFloat(_cursorIndexOfMaxTemperature);
                        final List _tmpDecodeValues;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfDecodeValues);
                        _tmpDecodeValues = converter.parseFloatLists(_tmp);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item = new RawSchedule(_tmpMinTemperature,_tmpMaxTemperature,_tmpDecodeValues,_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The query stays acquired for the observable's lifetime and is released on collection.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Rewrites decodeValues, minTemperature and maxTemperature of the row whose id equals
     * objectId, in one transaction. Other rows and the id itself are untouched, and a missing id
     * updates nothing.
     */
    @Override
    public Object updateSchedule(final long objectId, final float max, final float min,
            final List updatedValue, kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSchedule.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, converter.encodeFloatLists(updatedValue));
                _argIndex = 2;
                _stmt.bindDouble(_argIndex, min);
                _argIndex = 3;
                _stmt.bindDouble(_argIndex, max);
                _argIndex = 4;
                _stmt.bindLong(_argIndex, objectId);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfUpdateSchedule.release(_stmt);
                }
            }
        }, $completion);
    }
}
