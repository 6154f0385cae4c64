/*
 * Stores and reads FeatureFlag rows, each a name and a nullable boolean, from Kotlin coroutines.
 * Both methods take a Continuation and return what CoroutinesRoom.execute returns for the Callable
 * they pass it. Writes use INSERT OR REPLACE, so a conflicting row is overwritten instead of
 * failing. The boolean is stored as 1, 0 or NULL, and reads turn it back with null kept.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model.FeatureFlag;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public final class FeatureFlagDaoImpl implements FeatureFlagDao {
    private final RoomDatabase database;
    /**
     * Holds the INSERT OR REPLACE statement, which bind fills from a FeatureFlag.
     */
    private final androidx.room.EntityInsertionAdapter insertionAdapter;

    public FeatureFlagDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                // OR REPLACE means inserting a flag whose key is already present replaces the old
                // row rather than throwing.
                return "INSERT OR REPLACE INTO `FeatureFlag` (`name`,`isSet`) VALUES (?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                bind(statement, (FeatureFlag) entity);
            }

            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, FeatureFlag entity) {
                statement.bindString(1, entity.getName());
                // Three states map to the column: true becomes 1, false becomes 0, and null
                // becomes SQL NULL.
                Integer _tmp;
                Boolean _tmpIsSet = entity.isSet();
                if (_tmpIsSet == null) {
                    _tmp = null;
                } else {
                    _tmp = _tmpIsSet.booleanValue() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(2);
                    return;
                }
                statement.bindLong(2, _tmp.intValue());
            }
        };
    }

    // No type converters are required by this DAO
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertFeatureFlag(FeatureFlag flag, Continuation continuation) {
        return androidx.room.CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The insert runs in its own transaction; if it throws, setTransactionSuccessful
                // is skipped and endTransaction rolls it back.
                database.beginTransaction();
                try {
                    insertionAdapter.insert(flag);
                    database.setTransactionSuccessful();
                    // Unit.INSTANCE is the Kotlin no-value result that the coroutine caller
                    // receives.
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllFeatureFlags(Continuation continuation) {
        // The query takes no arguments, hence a bind count of 0; it returns every flag.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM featureFlag", 0);
        CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return androidx.room.CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<FeatureFlag>>() {
            @Override
            public List<FeatureFlag> call() {
                Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                List<FeatureFlag> _result;
                try {
                    int _columnIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _columnIndexOfIsSet = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isSet");
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpName = _cursor.getString(_columnIndexOfName);
                        Integer _tmp;
                        if (_cursor.isNull(_columnIndexOfIsSet)) {
                            _tmp = null;
                        } else {
                            // Reading NULL separately keeps an unset flag distinct from 0.
                            _tmp = _cursor.getInt(_columnIndexOfIsSet);
                        }
                        // Any nonzero value reads as true, so a stored 2 gives true, 0 gives false
                        // and NULL gives null.
                        Boolean _tmpIsSet = _tmp == null ? null : Boolean.valueOf(_tmp.intValue() != 0);
                        _result.add(new FeatureFlag(_tmpName, _tmpIsSet));
                    }
                } finally {
                    _cursor.close();
                    // The statement is released right after its single run, so this query is not
                    // reused.
                    _statement.release();
                }
                return _result;
            }
        }, continuation);
    }
}
