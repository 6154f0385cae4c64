package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.model.FeatureFlag;

import i6.s_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import qr.f0_2;

import ur.d_2;

public final class FeatureFlagDaoImpl implements FeatureFlagDao {
    private final s_2 database;
    private final i6.j_2 insertionAdapter;

    public FeatureFlagDaoImpl(s_2 database) {
        this.database = database;
        this.insertionAdapter = new i6.j_2(database) {
            @Override
            protected String e() {
                // OR REPLACE makes a row conflicting on a unique key replace the stored one
                // instead of failing.
                return "INSERT OR REPLACE INTO `FeatureFlag` (`name`,`isSet`) VALUES (?,?)";
            }

            @Override
            protected void i(o6.k_2 statement, Object entity) {
                bind(statement, (FeatureFlag) entity);
            }

            protected void bind(o6.k_2 statement, FeatureFlag entity) {
                statement.s0(1, entity.getName());
                Integer _tmp;
                // Stored as 1 or 0, with a null flag kept as SQL NULL, so three states survive the
                // round trip.
                Boolean _tmpIsSet = entity.isSet();
                if (_tmpIsSet == null) {
                    _tmp = null;
                } else {
                    _tmp = _tmpIsSet.booleanValue() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.P0(2);
                    return;
                }
                statement.B0(2, _tmp.intValue());
            }
        };
    }

    // No type converters are required by this DAO
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertFeatureFlag(FeatureFlag flag, d_2 continuation) {
        return androidx.room.a_2.c(database, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() {
                database.e();
                try {
                    insertionAdapter.j(flag);
                    database.E();
                    return f0_2.a;
                } finally {
                    database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllFeatureFlags(d_2 continuation) {
        final i6.v_2 _statement = i6.v_2.c("SELECT * FROM featureFlag", 0);
        CancellationSignal _cancellationSignal = k6.b_2.a();
        return androidx.room.a_2.b(database, false, _cancellationSignal, new Callable<List<FeatureFlag>>() {
            @Override
            public List<FeatureFlag> call() {
                Cursor _cursor = k6.b_2.c(database, _statement, false, null);
                List<FeatureFlag> _result;
                try {
                    int _columnIndexOfName = k6.a_2.e(_cursor, "name");
                    int _columnIndexOfIsSet = k6.a_2.e(_cursor, "isSet");
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpName = _cursor.getString(_columnIndexOfName);
                        Integer _tmp;
                        if (_cursor.isNull(_columnIndexOfIsSet)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_columnIndexOfIsSet);
                        }
                        // Any non-zero value reads back as true; NULL reads back as null, not
                        // false.
                        Boolean _tmpIsSet = _tmp == null ? null : Boolean.valueOf(_tmp.intValue() != 0);
                        _result.add(new FeatureFlag(_tmpName, _tmpIsSet));
                    }
                } finally {
                    _cursor.close();
                    // This statement is released right after its single read, unlike the Clu
                    // queries, which keep theirs until finalize.
                    _statement.f();
                }
                return _result;
            }
        }, continuation);
    }
}
