package app.db.dao;

import android.database.Cursor;

import app.model.Clu;
import app.model.ConnectionMode;

import converters.ProtocolConverters;

import i6.s_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CluDaoImpl implements CluDao {
    private final s_2 database;
    private final i6.j_2 insertionAdapter;

    private final ProtocolConverters typeConverter = new ProtocolConverters();

    public CluDaoImpl(s_2 database) {
        this.database = database;
        this.insertionAdapter = new i6.j_2(database) {
            // SQL used by the insertion adapter; an id of 0 lets the database assign one
            @Override
            protected String e() {
                // OR ABORT makes a conflicting row fail the insert instead of replacing the
                // existing one.
                return "INSERT OR ABORT INTO `Clu` (`id`,`externalId`,`interfaceId`,`serialNumber`,`name`,`ip`,`port`,`connectionType`,`publicKey`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(o6.k_2 statement, Object entity) {
                bind(statement, (Clu) entity);
            }

            protected void bind(o6.k_2 statement, Clu entity) {
                // Indexes are 1-based and must follow the column order of the INSERT text above.
                statement.B0(1, entity.getId());
                statement.s0(2, entity.getExternalId());
                // interfaceId and publicKey are nullable, so they are bound as NULL when absent.
                if (entity.getInterfaceId() == null) {
                    statement.P0(3);
                } else {
                    statement.B0(3, entity.getInterfaceId());
                }
                statement.s0(4, entity.getSerialNumber());
                statement.s0(5, entity.getName());
                statement.s0(6, entity.getIp());
                statement.B0(7, entity.getPort());
                // Stored as a name; it must read back through toConnectionMode in the queries
                // below.
                statement.s0(8, typeConverter.toConnectionTypeName(entity.getConnectionType()));
                if (entity.getPublicKey() == null) {
                    statement.P0(9);
                    return;
                }
                statement.s0(9, entity.getPublicKey());
            }
        };
    }

    // No type converters are required by this DAO
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public gq.m_2 findByInterfaceId(long interfaceId) {
        // Bound once when the query is built; every later call() reuses this statement until
        // finalize releases it.
        final i6.v_2 _statement = i6.v_2.c("SELECT c.* FROM clu c WHERE c.interfaceId = ?", 1);
        _statement.B0(1, interfaceId);
        return gq.m_2.k(new Callable<List<Clu>>() {
            @Override
            public List<Clu> call() {
                // Each call() opens a fresh cursor, and the finally block closes it even if
                // mapping a row throws.
                Cursor _cursor = k6.b_2.c(database, _statement, false, null);
                List<Clu> _result;
                try {
                    // Indexes are looked up by name, so the column order of the clu table does not
                    // matter.
                    int _columnIndexOfId = k6.a_2.e(_cursor, "id");
                    int _columnIndexOfExternalId = k6.a_2.e(_cursor, "externalId");
                    int _columnIndexOfInterfaceId = k6.a_2.e(_cursor, "interfaceId");
                    int _columnIndexOfSerialNumber = k6.a_2.e(_cursor, "serialNumber");
                    int _columnIndexOfName = k6.a_2.e(_cursor, "name");
                    int _columnIndexOfIp = k6.a_2.e(_cursor, "ip");
                    int _columnIndexOfPort = k6.a_2.e(_cursor, "port");
                    int _columnIndexOfConnectionType = k6.a_2.e(_cursor, "connectionType");
                    int _columnIndexOfPublicKey = k6.a_2.e(_cursor, "publicKey");
                    // Sized to the row count; no matching rows gives an empty list, never null.
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        long _tmpId = _cursor.getLong(_columnIndexOfId);
                        String _tmpExternalId = _cursor.getString(_columnIndexOfExternalId);
                        // The explicit isNull check keeps a NULL interfaceId as null instead of
                        // relying on getLong.
                        Long _tmpInterfaceId = _cursor.isNull(_columnIndexOfInterfaceId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfInterfaceId));
                        String _tmpSerialNumber = _cursor.getString(_columnIndexOfSerialNumber);
                        String _tmpName = _cursor.getString(_columnIndexOfName);
                        String _tmpIp = _cursor.getString(_columnIndexOfIp);
                        int _tmpPort = _cursor.getInt(_columnIndexOfPort);
                        String _tmp = _cursor.getString(_columnIndexOfConnectionType);
                        ConnectionMode _tmpConnectionType = typeConverter.toConnectionMode(_tmp);
                        String _tmpPublicKey = _cursor.isNull(_columnIndexOfPublicKey) ? null : _cursor.getString(_columnIndexOfPublicKey);
                        _result.add(new Clu(_tmpId, _tmpExternalId, _tmpInterfaceId, _tmpSerialNumber, _tmpName, _tmpIp, _tmpPort, _tmpConnectionType, _tmpPublicKey));
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            // Releases the query once the callable is collected
            @Override
            protected void finalize() {
                _statement.f();
            }
        });
    }

    @Override
    public gq.m_2 findById(long id) {
        final i6.v_2 _statement = i6.v_2.c("SELECT * FROM clu c WHERE c.id = ?", 1);
        _statement.B0(1, id);
        return gq.m_2.k(new Callable<Clu>() {
            @Override
            public Clu call() {
                // Stays null when no row matches; if several match, only the first is read.
                Clu _result = null;
                Cursor _cursor = k6.b_2.c(database, _statement, false, null);
                try {
                    int _columnIndexOfId = k6.a_2.e(_cursor, "id");
                    int _columnIndexOfExternalId = k6.a_2.e(_cursor, "externalId");
                    int _columnIndexOfInterfaceId = k6.a_2.e(_cursor, "interfaceId");
                    int _columnIndexOfSerialNumber = k6.a_2.e(_cursor, "serialNumber");
                    int _columnIndexOfName = k6.a_2.e(_cursor, "name");
                    int _columnIndexOfIp = k6.a_2.e(_cursor, "ip");
                    int _columnIndexOfPort = k6.a_2.e(_cursor, "port");
                    int _columnIndexOfConnectionType = k6.a_2.e(_cursor, "connectionType");
                    int _columnIndexOfPublicKey = k6.a_2.e(_cursor, "publicKey");
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_columnIndexOfId);
                        String _tmpExternalId = _cursor.getString(_columnIndexOfExternalId);
                        Long _tmpInterfaceId = _cursor.isNull(_columnIndexOfInterfaceId) ? null : Long.valueOf(_cursor.getLong(_columnIndexOfInterfaceId));
                        String _tmpSerialNumber = _cursor.getString(_columnIndexOfSerialNumber);
                        String _tmpName = _cursor.getString(_columnIndexOfName);
                        String _tmpIp = _cursor.getString(_columnIndexOfIp);
                        int _tmpPort = _cursor.getInt(_columnIndexOfPort);
                        String _tmp = _cursor.getString(_columnIndexOfConnectionType);
                        ConnectionMode _tmpConnectionType = typeConverter.toConnectionMode(_tmp);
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
                _statement.f();
            }
        });
    }

    @Override
    public long insert(Clu clu) {
        database.d();
        database.e();
        long _result;
        try {
            // E is reached only when k returns; if k throws, the finally block still runs i.
            _result = insertionAdapter.k(clu);
            database.E();
        } finally {
            database.i();
        }
        return _result;
    }

    @Override
    public void updateInterfaceId(List<Long> ids, long interfaceId) {
        database.d();
        StringBuilder _builder = k6.e_2.b();
        _builder.append("UPDATE clu SET interfaceId = ");
        _builder.append("?");
        _builder.append(" WHERE id IN (");
        // one placeholder per id
        k6.e_2.a(_builder, ids.size());
        // The SQL text depends on the list size, so it is built and compiled on every call.
        String _sql = _builder.append(")").toString();
        o6.k_2 _stmt = database.f(_sql);
        // Index 1 is the interface id; the ids bind from index 2 onward in list order.
        _stmt.B0(1, interfaceId);
        int _argIndex = 2;
        for (Long _item : ids) {
            _stmt.B0(_argIndex, _item);
            _argIndex++;
        }
        // The statement is compiled and bound before this point, so only G runs inside the try.
        database.e();
        try {
            _stmt.G();
            database.E();
        } finally {
            database.i();
        }
    }
}
