/*
 * Implements CluDao on a Room database. Reads map each cursor row into a Clu, and writes go
 * through an insertion adapter or a compiled UPDATE inside a transaction. The two finders acquire
 * and bind their query when called, but run it only when the returned Maybe is subscribed. The
 * insert and update run at once on the calling thread after asserting it is not the main thread.
 * One shared ProtocolConverters instance turns a ConnectionMode into its stored name on write and
 * parses it back on read.
 */
package app.db.dao;

import android.database.Cursor;

import app.model.Clu;
import app.model.ConnectionMode;

import converters.ProtocolConverters;

import androidx.room.RoomDatabase;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CluDaoImpl implements CluDao {
    private final RoomDatabase database;
    /**
     * Holds the INSERT statement built by createQuery and bound by bind; only insert uses it.
     */
    private final androidx.room.EntityInsertionAdapter insertionAdapter;

    /**
     * Shared by the adapter's bind and both finders, so stored connection names and parsed modes
     * stay consistent.
     */
    private final ProtocolConverters typeConverter = new ProtocolConverters();

    public CluDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter(database) {
            // SQL used by the insertion adapter; an id of 0 lets the database assign one
            @Override
            protected String createQuery() {
                // OR ABORT makes a conflicting row fail the statement with an exception, which the
                // transaction in insert then rolls back.
                return "INSERT OR ABORT INTO `Clu` (`id`,`externalId`,`interfaceId`,`serialNumber`,`name`,`ip`,`port`,`connectionType`,`publicKey`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                bind(statement, (Clu) entity);
            }

            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Clu entity) {
                // The id is bound as is, and nullif turns 0 into NULL: an id of 0 is assigned by
                // the database, while an id of 7 is stored as 7.
                statement.bindLong(1, entity.getId());
                // externalId, serialNumber, name and ip are bound with no null check, so callers
                // must supply non-null values; only interfaceId and publicKey get NULL handling.
                statement.bindString(2, entity.getExternalId());
                // A Clu without an interface is stored as NULL, and findByInterfaceId's equality
                // test never matches NULL.
                if (entity.getInterfaceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getInterfaceId());
                }
                statement.bindString(4, entity.getSerialNumber());
                statement.bindString(5, entity.getName());
                statement.bindString(6, entity.getIp());
                statement.bindLong(7, entity.getPort());
                // Stored as the converter's name string; the finders turn it back with
                // parseConnectionType.
                statement.bindString(8, typeConverter.toConnectionTypeName(entity.getConnectionType()));
                if (entity.getPublicKey() == null) {
                    statement.bindNull(9);
                    // Returning here skips the string bind so slot 9 stays NULL.
                    return;
                }
                statement.bindString(9, entity.getPublicKey());
            }
        };
    }

    // No type converters are required by this DAO
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Maybe<List<Clu>> findByInterfaceId(long interfaceId) {
        // The interfaceId is bound now, so the Maybe always queries the value given at call time,
        // and each subscription reruns the same statement.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT c.* FROM clu c WHERE c.interfaceId = ?", 1);
        _statement.bindLong(1, interfaceId);
        return Maybe.fromCallable(new Callable<List<Clu>>() {
            @Override
            public List<Clu> call() {
                Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                List<Clu> _result;
                try {
                    // Column positions are resolved by name once per run, and the lookup throws if
                    // the result lacks a column.
                    int _columnIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _columnIndexOfExternalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _columnIndexOfInterfaceId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceId");
                    int _columnIndexOfSerialNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
                    int _columnIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _columnIndexOfIp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                    int _columnIndexOfPort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "port");
                    int _columnIndexOfConnectionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
                    int _columnIndexOfPublicKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
                    // The list is sized to the row count. With no matching rows an empty list is
                    // still emitted, because Maybe.fromCallable completes empty only on a null
                    // result.
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_columnIndexOfId);
                        String _tmpExternalId = _cursor.getString(_columnIndexOfExternalId);
                        // The isNull check keeps a NULL interfaceId as null instead of reading it
                        // as a number.
                        Long _tmpInterfaceId = _cursor.isNull(_columnIndexOfInterfaceId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfInterfaceId));
                        String _tmpSerialNumber = _cursor.getString(_columnIndexOfSerialNumber);
                        String _tmpName = _cursor.getString(_columnIndexOfName);
                        String _tmpIp = _cursor.getString(_columnIndexOfIp);
                        int _tmpPort = _cursor.getInt(_columnIndexOfPort);
                        String _tmp = _cursor.getString(_columnIndexOfConnectionType);
                        // This reverses the name written in bind, giving back the ConnectionMode.
                        ConnectionMode _tmpConnectionType = typeConverter.parseConnectionType(_tmp);
                        String _tmpPublicKey = _cursor.isNull(_columnIndexOfPublicKey) ? null : _cursor.getString(_columnIndexOfPublicKey);
                        _result.add(new Clu(_tmpId, _tmpExternalId, _tmpInterfaceId, _tmpSerialNumber, _tmpName, _tmpIp, _tmpPort, _tmpConnectionType, _tmpPublicKey));
                    }
                } finally {
                    // Closing in finally releases the cursor even when mapping a row throws.
                    _cursor.close();
                }
                return _result;
            }

            // Releases the query once the callable is collected
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<Clu> findById(long id) {
        // This is the same mapping as findByInterfaceId, but it selects by primary id and reads at
        // most one row.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM clu c WHERE c.id = ?", 1);
        _statement.bindLong(1, id);
        return Maybe.fromCallable(new Callable<Clu>() {
            @Override
            public Clu call() {
                // If no row matches, this stays null, and Maybe.fromCallable then completes empty
                // rather than emitting a value.
                Clu _result = null;
                Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
                try {
                    int _columnIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _columnIndexOfExternalId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
                    int _columnIndexOfInterfaceId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "interfaceId");
                    int _columnIndexOfSerialNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serialNumber");
                    int _columnIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _columnIndexOfIp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                    int _columnIndexOfPort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "port");
                    int _columnIndexOfConnectionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
                    int _columnIndexOfPublicKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "publicKey");
                    // Only the first row is read; any later rows are ignored.
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_columnIndexOfId);
                        String _tmpExternalId = _cursor.getString(_columnIndexOfExternalId);
                        Long _tmpInterfaceId = _cursor.isNull(_columnIndexOfInterfaceId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfInterfaceId));
                        String _tmpSerialNumber = _cursor.getString(_columnIndexOfSerialNumber);
                        String _tmpName = _cursor.getString(_columnIndexOfName);
                        String _tmpIp = _cursor.getString(_columnIndexOfIp);
                        int _tmpPort = _cursor.getInt(_columnIndexOfPort);
                        String _tmp = _cursor.getString(_columnIndexOfConnectionType);
                        ConnectionMode _tmpConnectionType = typeConverter.parseConnectionType(_tmp);
                        String _tmpPublicKey = _cursor.isNull(_columnIndexOfPublicKey) ? null : _cursor.getString(_columnIndexOfPublicKey);
                        _result = new Clu(_tmpId, _tmpExternalId, _tmpInterfaceId, _tmpSerialNumber, _tmpName, _tmpIp, _tmpPort, _tmpConnectionType, _tmpPublicKey);
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            // Releases the query once the callable is collected
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public long insert(Clu clu) {
        database.assertNotMainThread();
        database.beginTransaction();
        long _result;
        try {
            // Returns the new row id. For a Clu with id 0 this is the id the database assigned.
            _result = insertionAdapter.insertAndReturnId(clu);
            // If the insert throws, this is skipped, and endTransaction rolls the insert back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    @Override
    public void updateInterfaceId(List<Long> ids, long interfaceId) {
        database.assertNotMainThread();
        // Builds SQL with one placeholder per id. For ids [4, 9] the text is "UPDATE clu SET
        // interfaceId = ? WHERE id IN (?,?)".
        StringBuilder _builder = androidx.room.util.StringUtil.newStringBuilder();
        _builder.append("UPDATE clu SET interfaceId = ");
        _builder.append("?");
        _builder.append(" WHERE id IN (");
        // one placeholder per id
        androidx.room.util.StringUtil.appendPlaceholders(_builder, ids.size());
        String _sql = _builder.append(")").toString();
        androidx.sqlite.db.SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        // Placeholder 1 is the new interfaceId, so the ids start at index 2. With [4, 9], 4 goes
        // to index 2 and 9 to index 3.
        _stmt.bindLong(1, interfaceId);
        int _argIndex = 2;
        for (Long _item : ids) {
            // Each Long is unboxed here, so a null element in ids throws NullPointerException
            // before any update runs.
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Compiling and binding happen outside the transaction; only the execution is wrapped, so
        // a failure leaves no rows changed.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
