package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import i6.b0_2;
import i6.s_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import qr.f0_2;

import app.model.Pin;

/**
 * Reads and writes rows of the pin table, keyed by externalInterfaceId. Each writer changes
 * exactly one column, and the prepared statement it borrows decides which column that is.
 */
public final class PinDaoImpl implements SettingsRepository {
    private final s_2 __db;

    private final i6.j_2 __insertionAdapterOfPin;

    /**
     * Writes requirePinTimeoutName. Used by setLabel.
     */
    private final b0_2 __preparedStmtOfUpdateRequirePinTimeout;

    /**
     * Writes useFingerprint. Used by setPinned.
     */
    private final b0_2 __preparedStmtOfUpdateUseFingerprint;

    private final b0_2 __preparedStmtOfUpdateLockInterface;

    /**
     * Writes tortaVan. Used by setFlag.
     */
    private final b0_2 __preparedStmtOfUpdateTortaVan;

    /**
     * Removes the whole row for the id. Used by getFlag.
     */
    private final b0_2 __preparedStmtOfDeletePin;

    /**
     * Writes hashedValue. Used by setValue.
     */
    private final b0_2 __preparedStmtOfSetValueUpdate;

    /**
     * Writes shouldAskForPin. Used by setEnabled.
     */
    private final b0_2 __preparedStmtOfSetFlagUpdate;

    /**
     * Writes shouldAskForPinOnCall. Used by setHidden.
     */
    private final b0_2 __preparedStmtOfSetEnableUpdate;

    /**
     * Writes shouldShowLockedSnackbar. Used by setVisible.
     */
    private final b0_2 __preparedStmtOfSetVisibility;

    public PinDaoImpl(s_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfPin = new i6.j_2(__db) {
            @Override
            protected String e() {
                // This column order fixes bind indices 1 to 9 in bind(), so adding or reordering a
                // column means renumbering both. With OR ABORT, a constraint conflict makes the
                // insert fail instead of replacing the stored row.
                return "INSERT OR ABORT INTO `Pin` (`externalInterfaceId`,`hashedValue`,`lockInterface`,`useFingerprint`,`requirePinTimeoutName`,`tortaVan`,`shouldAskForPinOnCall`,`shouldAskForPin`,`shouldShowLockedSnackbar`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void i(o6.k_2 statement, Object entity) {
                bind(statement, (Pin) entity);
            }

            protected void bind(o6.k_2 stmt, Pin value) {
                stmt.s0(1, value.getExternalInterfaceId());
                stmt.s0(2, value.getHashedValue());
                // Booleans are stored as 1 or 0. getValue reads any nonzero value back as true.
                final int _tmp = value.isLockInterface() ? 1 : 0;
                stmt.B0(3, _tmp);
                final int _tmp_1 = value.isUseFingerprint() ? 1 : 0;
                stmt.B0(4, _tmp_1);
                stmt.s0(5, value.getRequirePinTimeoutName());
                final int _tmp_2 = value.isTortaVan() ? 1 : 0;
                stmt.B0(6, _tmp_2);
                final int _tmp_3 = value.isShouldAskForPinOnCall() ? 1 : 0;
                stmt.B0(7, _tmp_3);
                final int _tmp_4 = value.isShouldAskForPin() ? 1 : 0;
                stmt.B0(8, _tmp_4);
                final int _tmp_5 = value.isShouldShowLockedSnackbar() ? 1 : 0;
                stmt.B0(9, _tmp_5);
            }
        };
        this.__preparedStmtOfUpdateRequirePinTimeout = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "UPDATE pin SET requirePinTimeoutName = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateUseFingerprint = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "UPDATE pin SET `useFingerprint` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLockInterface = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "UPDATE pin SET `lockInterface` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTortaVan = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "UPDATE pin SET `tortaVan` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeletePin = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "DELETE FROM pin WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetValueUpdate = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "UPDATE pin SET `hashedValue` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetFlagUpdate = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "UPDATE pin SET `shouldAskForPin` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetEnableUpdate = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "UPDATE pin SET `shouldAskForPinOnCall` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetVisibility = new b0_2(__db) {
            @Override
            public String e() {
                final String _query = "UPDATE pin SET `shouldShowLockedSnackbar` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
    }

    /**
     * This DAO takes no type converters, so the list is always empty.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object saveRange(final Pin pin, ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.e();
                try {
                    final Long _result = __insertionAdapterOfPin.k(pin);
                    // E() is reached only if k() returns without throwing. i() in the finally runs
                    // on every path, including a failed insert.
                    __db.E();
                    return _result;
                } finally {
                    __db.i();
                }
            }
        }, $completion);
    }

    /**
     * Overwrites hashedValue for the id with the string exactly as given; no hashing happens here.
     * An id with no row changes nothing.
     */
    @Override
    public Object setValue(final String externalInterfaceId, final String value,
            ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                // Arguments bind in SQL order: the new value at 1, then externalInterfaceId at 2
                // for the WHERE clause.
                final o6.k_2 _stmt = __preparedStmtOfSetValueUpdate.b();
                int _argIndex = 1;
                _stmt.s0(_argIndex, value);
                _argIndex = 2;
                _stmt.s0(_argIndex, externalInterfaceId);
                try {
                    __db.e();
                    try {
                        // E() follows only a G() that did not throw. The inner finally calls i()
                        // either way, and the outer finally returns the statement through h(). The
                        // setters below follow the same pattern.
                        _stmt.G();
                        __db.E();
                        return f0_2.a;
                    } finally {
                        __db.i();
                    }
                } finally {
                    __preparedStmtOfSetValueUpdate.h(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Returns the pin row for the id, or null when there is none. Only the first row the cursor
     * yields is used.
     */
    @Override
    public Object getValue(final String externalInterfaceId, ur.d_2 $completion) {
        final String _sql = "SELECT * FROM pin WHERE externalInterfaceId = ?";
        final i6.v_2 _statement = i6.v_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.s0(_argIndex, externalInterfaceId);
        final CancellationSignal _cancellationSignal = k6.b_2.a();
        return androidx.room.a_2.b(__db, false, _cancellationSignal, new Callable<Pin>() {
            @Override
            public Pin call() throws Exception {
                final Cursor _cursor = k6.b_2.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfExternalInterfaceId = k6.a_2.e(_cursor, "externalInterfaceId");
                    final int _cursorIndexOfHashedValue = k6.a_2.e(_cursor, "hashedValue");
                    final int _cursorIndexOfLockInterface = k6.a_2.e(_cursor, "lockInterface");
                    final int _cursorIndexOfUseFingerprint = k6.a_2.e(_cursor, "useFingerprint");
                    final int _cursorIndexOfRequirePinTimeoutName = k6.a_2.e(_cursor, "requirePinTimeoutName");
                    final int _cursorIndexOfTortaVan = k6.a_2.e(_cursor, "tortaVan");
                    final int _cursorIndexOfShouldAskForPinOnCall = k6.a_2.e(_cursor, "shouldAskForPinOnCall");
                    final int _cursorIndexOfShouldAskForPin = k6.a_2.e(_cursor, "shouldAskForPin");
                    final int _cursorIndexOfShouldShowLockedSnackbar = k6.a_2.e(_cursor, "shouldShowLockedSnackbar");
                    final Pin _result;
                    // An empty result gives null, not an exception.
                    if (_cursor.moveToFirst()) {
                        final String _tmpExternalInterfaceId;
                        _tmpExternalInterfaceId = _cursor.getString(_cursorIndexOfExternalInterfaceId);
                        final String _tmpHashedValue;
                        _tmpHashedValue = _cursor.getString(_cursorIndexOfHashedValue);
                        final boolean _tmpLockInterface;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfLockInterface);
                        _tmpLockInterface = _tmp != 0;
                        final boolean _tmpUseFingerprint;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfUseFingerprint);
                        _tmpUseFingerprint = _tmp_1 != 0;
                        final String _tmpRequirePinTimeoutName;
                        _tmpRequirePinTimeoutName = _cursor.getString(_cursorIndexOfRequirePinTimeoutName);
                        final boolean _tmpTortaVan;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfTortaVan);
                        _tmpTortaVan = _tmp_2 != 0;
                        final boolean _tmpShouldAskForPinOnCall;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfShouldAskForPinOnCall);
                        _tmpShouldAskForPinOnCall = _tmp_3 != 0;
                        final boolean _tmpShouldAskForPin;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfShouldAskForPin);
                        _tmpShouldAskForPin = _tmp_4 != 0;
                        final boolean _tmpShouldShowLockedSnackbar;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfShouldShowLockedSnackbar);
                        _tmpShouldShowLockedSnackbar = _tmp_5 != 0;
                        // Argument order must match the Pin constructor. Swapping two booleans
                        // would still compile but would mix up the settings.
                        _result = new Pin(_tmpExternalInterfaceId,_tmpHashedValue,_tmpLockInterface,_tmpUseFingerprint,_tmpRequirePinTimeoutName,_tmpTortaVan,_tmpShouldAskForPinOnCall,_tmpShouldAskForPin,_tmpShouldShowLockedSnackbar);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // This statement is built fresh for each call, so it is released once the read
                    // finishes.
                    _cursor.close();
                    _statement.f();
                }
            }
        }, $completion);
    }

    /**
     * Stores isPinned as 1 or 0 in useFingerprint.
     */
    @Override
    public Object setPinned(final String externalInterfaceId, final boolean isPinned,
            ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                final o6.k_2 _stmt = __preparedStmtOfUpdateUseFingerprint.b();
                int _argIndex = 1;
                final int _tmp = isPinned ? 1 : 0;
                _stmt.B0(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.s0(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfUpdateUseFingerprint.h(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores lockInterface as 1 or 0 in the lockInterface column.
     */
    @Override
    public Object setLocked(final String externalInterfaceId, final boolean lockInterface,
            ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                final o6.k_2 _stmt = __preparedStmtOfUpdateLockInterface.b();
                int _argIndex = 1;
                final int _tmp = lockInterface ? 1 : 0;
                _stmt.B0(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.s0(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfUpdateLockInterface.h(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores tortaVan as 1 or 0 in the tortaVan column.
     */
    @Override
    public Object setFlag(final String externalInterfaceId, final boolean tortaVan,
            ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                final o6.k_2 _stmt = __preparedStmtOfUpdateTortaVan.b();
                int _argIndex = 1;
                final int _tmp = tortaVan ? 1 : 0;
                _stmt.B0(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.s0(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfUpdateTortaVan.h(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores shouldAskForPin as 1 or 0 in the shouldAskForPin column.
     */
    @Override
    public Object setEnabled(final String externalInterfaceId, final boolean shouldAskForPin,
            ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                final o6.k_2 _stmt = __preparedStmtOfSetFlagUpdate.b();
                int _argIndex = 1;
                final int _tmp = shouldAskForPin ? 1 : 0;
                _stmt.B0(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.s0(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfSetFlagUpdate.h(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores shouldShowLockedSnackbar as 1 or 0 in shouldShowLockedSnackbar.
     */
    @Override
    public Object setVisible(final String externalInterfaceId,
            final boolean shouldShowLockedSnackbar, ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                final o6.k_2 _stmt = __preparedStmtOfSetVisibility.b();
                int _argIndex = 1;
                final int _tmp = shouldShowLockedSnackbar ? 1 : 0;
                _stmt.B0(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.s0(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfSetVisibility.h(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores shouldAskForPinOnCall as 1 or 0 in shouldAskForPinOnCall.
     */
    @Override
    public Object setHidden(final String externalInterfaceId, final boolean shouldAskForPinOnCall,
            ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                final o6.k_2 _stmt = __preparedStmtOfSetEnableUpdate.b();
                int _argIndex = 1;
                final int _tmp = shouldAskForPinOnCall ? 1 : 0;
                _stmt.B0(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.s0(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfSetEnableUpdate.h(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores requirePinTimeoutName as given in the requirePinTimeoutName column.
     */
    @Override
    public Object setLabel(final String externalInterfaceId, final String requirePinTimeoutName,
            ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                final o6.k_2 _stmt = __preparedStmtOfUpdateRequirePinTimeout.b();
                int _argIndex = 1;
                _stmt.s0(_argIndex, requirePinTimeoutName);
                _argIndex = 2;
                _stmt.s0(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfUpdateRequirePinTimeout.h(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes the pin row for the id and reads nothing. It returns the same value as the setters.
     * A missing row is not an error.
     */
    @Override
    public Object getFlag(final String externalInterfaceId, ur.d_2 $completion) {
        return androidx.room.a_2.c(__db, true, new Callable<f0_2>() {
            @Override
            public f0_2 call() throws Exception {
                final o6.k_2 _stmt = __preparedStmtOfDeletePin.b();
                int _argIndex = 1;
                _stmt.s0(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfDeletePin.h(_stmt);
                }
            }
        }, $completion);
    }
}
