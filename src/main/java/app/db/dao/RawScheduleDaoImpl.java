package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.d0_2;

import i6.b0_2;
import i6.s_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import qr.f0_2;

import converters.ProtocolConverters;
import app.model.RawSchedule;

/**
 * Stores schedules in RawSchedule. decodeValues is kept as one string, written by formatFloatLists
 * and read back by parseFloatLists, so the two must stay inverses of each other.
 */
public final class RawScheduleDaoImpl implements ScheduleDao {
    private final s_2 __db;

    private final ProtocolConverters converter;

    private final i6.j_2 __insertionAdapterOfRawSchedule;

    private final b0_2 __preparedStmtOfUpdateSchedule;

    // Prepared but not used by any method of this class.
    private final b0_2 __preparedStmtOfDeleteSchedule;

    public RawScheduleDaoImpl(s_2 __db) {
        this.converter = new ProtocolConverters();
        this.__db = __db;
        this.__insertionAdapterOfRawSchedule = new i6.j_2(__db) {
            @Override
            protected String e() {
                // Bind positions follow this list: min at 1, max at 2, decodeValues at 3, id at 4.
                // With OR REPLACE, a row that conflicts on a unique key is deleted and the new one
                // inserted.
                return "INSERT OR REPLACE INTO `RawSchedule` (`minTemperature`,`maxTemperature`,`decodeValues`,`id`) VALUES (?,?,?,?)";
            }

            @Override
            protected void i(o6.k_2 statement, Object entity) {
                bind(statement, (RawSchedule) entity);
            }

            protected void bind(o6.k_2 stmt, RawSchedule value) {
                stmt.I(1, value.getMinTemperature());
                stmt.I(2, value.getMaxTemperature());
                stmt.s0(3, converter.formatFloatLists(value.getDecodeValues()));
                stmt.B0(4, value.getId());
            }
        };
        this.__preparedStmtOfUpdateSchedule = new b0_2(__db) {
            @Override
            public String e() {
                // Placeholders run decodeValues, min, max, id. The method binds in this order even
                // though its parameters put max before min.
                final String _query = "UPDATE RawSchedule SET decodeValues=?, minTemperature = ?, maxTemperature = ?  WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSchedule = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "DELETE FROM RawSchedule WHERE id =?";
                return _query;
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertSchedule(final RawSchedule schedule, ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                __db.e();
                try {
                    __insertionAdapterOfRawSchedule.j(schedule);
                    __db.E();
                    return f0_2.a;
                } finally {
                    __db.i();
                }
            }
        }, $completion);
    }

    @Override
    public d0_2 getAllSchedules() {
        final String _sql = "SELECT * FROM RawSchedule";
        final i6.v_2 _statement = i6.v_2.c(_sql, 0);
        // call() closes only its cursor and leaves _statement open, unlike the one-shot reads in
        // the other DAOs.
        return __db.m().e(new String[] {"RawSchedule"}, false, new Callable<List<RawSchedule>>() {
            @Override
            public List<RawSchedule> call() throws Exception {
                final Cursor _cursor = k6.b_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfMinTemperature = k6.a_2.e(_cursor, "minTemperature");
                    final int _cursorIndexOfMaxTemperature = k6.a_2.e(_cursor, "maxTemperature");
                    final int _cursorIndexOfDecodeValues = k6.a_2.e(_cursor, "decodeValues");
                    final int _cursorIndexOfId = k6.a_2.e(_cursor, "id");
                    // Presized to the row count. An empty table gives an empty list, never null.
                    final List<RawSchedule> _result = new ArrayList<RawSchedule>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RawSchedule _item;
                        final float _tmpMinTemperature;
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
                _statement.f();
            }
        });
    }

    @Override
    public Object updateSchedule(final long objectId, final float max, final float min,
            final List updatedValue, ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                final o6.k_2 _stmt = __preparedStmtOfUpdateSchedule.b();
                int _argIndex = 1;
                _stmt.s0(_argIndex, converter.formatFloatLists(updatedValue));
                _argIndex = 2;
                // Index 2 is minTemperature in the SQL, so min binds here and max binds at 3.
                _stmt.I(_argIndex, min);
                _argIndex = 3;
                _stmt.I(_argIndex, max);
                _argIndex = 4;
                // An id with no row updates nothing and raises no error.
                _stmt.B0(_argIndex, objectId);
                try {
                    __db.e();
                    try {
                        _stmt.G();
                        __db.E();
                        return f0_2.a;
                    } finally {
                        __db.i();
                    }
                } finally {
                    __preparedStmtOfUpdateSchedule.h(_stmt);
                }
            }
        }, $completion);
    }
}
