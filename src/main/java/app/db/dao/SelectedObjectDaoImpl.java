package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import i6.b0_2;
import i6.s_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import qr.f0_2;

import converters.ProtocolConverters;
import app.model.SelectedObject;
import app.statistics.StatisticsObject;

/**
 * Stores SelectedObject rows. Category and type are saved as strings through ProtocolConverters,
 * and every stored string must map back to a value on read or the read fails.
 */
public final class SelectedObjectDaoImpl implements SelectedObjectDao {
    private final s_2 __db;

    private final i6.j_2 __insertionAdapterOfSelectedObject;

    private final ProtocolConverters converter;

    private final b0_2 __preparedStmtOfDeleteByInterfaceId;

    private final b0_2 __preparedStmtOfDeleteByName;

    public SelectedObjectDaoImpl(s_2 __db) {
        this.converter = new ProtocolConverters();
        this.__db = __db;
        this.__insertionAdapterOfSelectedObject = new i6.j_2(__db) {
            @Override
            protected String e() {
                // With OR REPLACE, a row that conflicts on a unique key replaces the stored one.
                return "INSERT OR REPLACE INTO `SelectedObject` (`name`,`friendlyName`,`category`,`type`,`interfaceId`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void i(o6.k_2 statement, Object entity) {
                bind(statement, (SelectedObject) entity);
            }

            protected void bind(o6.k_2 stmt, SelectedObject value) {
                stmt.s0(1, value.getName());
                stmt.s0(2, value.getFriendlyName());
                // A null string from toAsString takes the separate P0 path, so only non-null text
                // goes through s0. Type is handled the same way at index 4.
                final String _tmp = converter.toAsString(value.getCategory());
                if (_tmp == null) {
                    stmt.P0(3);
                } else {
                    stmt.s0(3, _tmp);
                }
                final String _tmp_1 = converter.toBStringValue(value.getType());
                if (_tmp_1 == null) {
                    stmt.P0(4);
                } else {
                    stmt.s0(4, _tmp_1);
                }
                stmt.B0(5, value.getInterfaceId());
            }
        };
        this.__preparedStmtOfDeleteByInterfaceId = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "DELETE FROM selectedobject WHERE interfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByName = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "DELETE FROM selectedobject WHERE name = ? AND  interfaceId = ?";
                return _query;
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertSelectedObject(final SelectedObject selectedObject,
            ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                __db.e();
                try {
                    __insertionAdapterOfSelectedObject.j(selectedObject);
                    __db.E();
                    return f0_2.a;
                } finally {
                    __db.i();
                }
            }
        }, $completion);
    }

    @Override
    public void deleteByInterfaceId(final long interfaceId) {
        // Synchronous: this runs on the calling thread and returns after the delete, unlike the
        // methods here that take a completion.
        __db.d();
        final o6.k_2 _stmt = __preparedStmtOfDeleteByInterfaceId.b();
        int _argIndex = 1;
        _stmt.B0(_argIndex, interfaceId);
        try {
            __db.e();
            try {
                // Removes every row for the interface. Finding no matching rows is not an error.
                _stmt.G();
                __db.E();
            } finally {
                __db.i();
            }
        } finally {
            __preparedStmtOfDeleteByInterfaceId.h(_stmt);
        }
    }

    @Override
    public Object getSelectedObjects(final long interfaceId,
            ur.d_2 $completion) {
        // Returns an empty list when the interface has no rows.
        final String _sql = "SELECT * FROM selectedobject WHERE interfaceId = ?";
        final i6.v_2 _statement = i6.v_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.B0(_argIndex, interfaceId);
        final CancellationSignal _cancellationSignal = k6.b_2.a();
        return androidx.room.a_2.b(__db, false, _cancellationSignal, new Callable<List<SelectedObject>>() {
            @Override
            public List<SelectedObject> call() throws Exception {
                final Cursor _cursor = k6.b_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfName = k6.a_2.e(_cursor, "name");
                    final int _cursorIndexOfFriendlyName = k6.a_2.e(_cursor, "friendlyName");
                    final int _cursorIndexOfCategory = k6.a_2.e(_cursor, "category");
                    final int _cursorIndexOfType = k6.a_2.e(_cursor, "type");
                    final int _cursorIndexOfInterfaceId = k6.a_2.e(_cursor, "interfaceId");
                    final List<SelectedObject> _result = new ArrayList<SelectedObject>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SelectedObject _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpFriendlyName;
                        _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
                        final StatisticsObject.Category _tmpCategory;
                        final String _tmp;
                        // A NULL column is passed on as null, and findAByString decides what that
                        // maps to.
                        if (_cursor.isNull(_cursorIndexOfCategory)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCategory);
                        }
                        final StatisticsObject.Category _tmp_1 = converter.findAByString(_tmp);
                        // If the stored text maps to no Category, the whole read fails with
                        // IllegalStateException instead of skipping the row.
                        if (_tmp_1 == null) {
                            throw new IllegalStateException("Expected NON-NULL 'com.velretec.mygrenton.model.statistics.StatisticsObject.Category', but it was NULL.");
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
                        final StatisticsObject.StatisticsType _tmp_3 = converter.findTypeByString(_tmp_2);
                        // As with category, a type string with no mapping aborts the entire read.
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
                    _cursor.close();
                    // This is a one-shot read, so the statement is released here with the cursor.
                    _statement.f();
                }
            }
        }, $completion);
    }

    /**
     * Parameters arrive as (interfaceId, objectName) but bind in SQL order: name at 1, interfaceId
     * at 2. Only a row matching both is deleted.
     */
    @Override
    public void deleteSelectedObject(final long interfaceId, final String objectName) {
        __db.d();
        final o6.k_2 _stmt = __preparedStmtOfDeleteByName.b();
        int _argIndex = 1;
        _stmt.s0(_argIndex, objectName);
        _argIndex = 2;
        _stmt.B0(_argIndex, interfaceId);
        try {
            __db.e();
            try {
                _stmt.G();
                __db.E();
            } finally {
                __db.i();
            }
        } finally {
            __preparedStmtOfDeleteByName.h(_stmt);
        }
    }
}
