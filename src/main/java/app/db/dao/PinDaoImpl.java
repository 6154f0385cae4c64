/*
 * Persists one Pin record per externalInterfaceId in the pin table and changes its fields one
 * column at a time. The constructor builds an insertion adapter and a set of reusable statement
 * holders, each holding one UPDATE or DELETE keyed by externalInterfaceId. Each public method
 * acquires one holder, binds the new value and the id, and runs it inside a transaction on the
 * coroutine path that CoroutinesRoom.execute provides. Boolean fields are written as 1 or 0 and
 * read back as true for any nonzero integer, so a Pin saved by saveRange reads back unchanged
 * through getValue.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import app.model.Pin;

/**
 * Implements SettingsRepository over the given RoomDatabase; apart from the database, its only
 * state is the adapter and statement holders built once in the constructor.
 */
public final class PinDaoImpl implements SettingsRepository {
    /**
     * Every query, statement and transaction below runs against this database, and each holder
     * built from it compiles its SQL only on first acquire.
     */
    private final RoomDatabase __db;

    /**
     * Inserts a whole Pin with INSERT OR ABORT, so a row that breaks a table constraint makes the
     * insert throw instead of replacing the existing row; only saveRange uses it.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfPin;

    /**
     * Holds the UPDATE of requirePinTimeoutName; setLabel is its only user.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateRequirePinTimeout;

    /**
     * Holds the UPDATE of useFingerprint; setPinned is its only user.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateUseFingerprint;

    /**
     * Holds the UPDATE of lockInterface; setLocked is its only user.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLockInterface;

    /**
     * Writes tortaVan. Used by setFlag.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTortaVan;

    /**
     * Holds the DELETE of the whole row for an id; getFlag is its only user.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePin;

    /**
     * Holds the UPDATE of hashedValue; setValue is its only user.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetValueUpdate;

    /**
     * Holds the UPDATE of shouldAskForPin; setEnabled uses it, not setFlag.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetFlagUpdate;

    /**
     * Holds the UPDATE of shouldAskForPinOnCall; setHidden is its only user.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetEnableUpdate;

    /**
     * Holds the UPDATE of shouldShowLockedSnackbar; setVisible is its only user.
     */
    private final SharedSQLiteStatement __preparedStmtOfSetVisibility;

    /**
     * Builds every holder up front but does no database work yet: each createQuery runs only when
     * its holder is first acquired, so constructing the DAO compiles no SQL.
     */
    public PinDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPin = new androidx.room.EntityInsertionAdapter(__db) {
            @Override
            protected String createQuery() {
                // The column order here fixes the placeholder numbers 1 to 9 that the typed bind
                // below must follow, so adding or moving a column means changing both together.
                return "INSERT OR ABORT INTO `Pin` (`externalInterfaceId`,`hashedValue`,`lockInterface`,`useFingerprint`,`requirePinTimeoutName`,`tortaVan`,`shouldAskForPinOnCall`,`shouldAskForPin`,`shouldShowLockedSnackbar`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Untyped entry point the adapter calls; the cast throws ClassCastException if
            // anything other than a Pin is passed in.
            @Override
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                bind(statement, (Pin) entity);
            }

            // Binds in column order: the two strings at 1 and 2, requirePinTimeoutName at 5, and
            // each boolean as 1 for true and 0 for false. For example, a Pin with lockInterface
            // true and useFingerprint false binds 1 at index 3 and 0 at index 4.
            protected void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Pin value) {
                stmt.bindString(1, value.getExternalInterfaceId());
                stmt.bindString(2, value.getHashedValue());
                final int _tmp = value.getLockInterface() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                final int _tmp_1 = value.getUseFingerprint() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                stmt.bindString(5, value.getRequirePinTimeoutName());
                final int _tmp_2 = value.getTortaVan() ? 1 : 0;
                stmt.bindLong(6, _tmp_2);
                final int _tmp_3 = value.getShouldAskForPinOnCall() ? 1 : 0;
                stmt.bindLong(7, _tmp_3);
                final int _tmp_4 = value.getShouldAskForPin() ? 1 : 0;
                stmt.bindLong(8, _tmp_4);
                final int _tmp_5 = value.getShouldShowLockedSnackbar() ? 1 : 0;
                stmt.bindLong(9, _tmp_5);
            }
        };
        // Each UPDATE holder keeps one fixed SQL string with the new value at placeholder 1 and
        // externalInterfaceId at placeholder 2; the setters below rely on that order when they
        // bind.
        this.__preparedStmtOfUpdateRequirePinTimeout = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pin SET requirePinTimeoutName = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateUseFingerprint = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pin SET `useFingerprint` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLockInterface = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pin SET `lockInterface` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTortaVan = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pin SET `tortaVan` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        // This is the only holder with a single placeholder: the id is bound at index 1 and every
        // row matching it is removed.
        this.__preparedStmtOfDeletePin = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM pin WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetValueUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pin SET `hashedValue` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetFlagUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pin SET `shouldAskForPin` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetEnableUpdate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pin SET `shouldAskForPinOnCall` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfSetVisibility = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE pin SET `shouldShowLockedSnackbar` = ? WHERE externalInterfaceId = ?";
                return _query;
            }
        };
    }

    /**
     * Returns a shared immutable empty list, meaning this DAO declares no type converters that
     * must be supplied from outside.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Inserts the whole Pin in one transaction and returns, through the continuation, the rowid of
     * the new row. If the insert throws, setTransactionSuccessful is skipped, so endTransaction
     * rolls back and the exception reaches the caller.
     */
    @Override
    public Object saveRange(final Pin pin, kotlin.coroutines.Continuation $completion) {
        // The true flag routes the callable to Room's transaction executor. The Continuation
        // parameter and the Object return are the Java form of a Kotlin suspend function.
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    final Long _result = __insertionAdapterOfPin.insertAndReturnId(pin);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Replaces hashedValue for the given id with the string exactly as given; an id with no row
     * updates nothing and still completes with Unit.
     */
    @Override
    public Object setValue(final String externalInterfaceId, final String value,
            kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement, or a fresh one if another
                // caller holds it. It must be handed back in the finally below so that later
                // callers can reuse the shared one.
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfSetValueUpdate.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, value);
                _argIndex = 2;
                _stmt.bindString(_argIndex, externalInterfaceId);
                // Binding happens before the transaction opens; the outer try ensures release runs
                // even when beginTransaction or the update throws.
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        // Marking success before endTransaction is what commits the change; if an
                        // exception skips this line, endTransaction rolls the update back.
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfSetValueUpdate.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Looks up the row for externalInterfaceId and returns it as a Pin, or null when no row
     * matches. The query is acquired and bound on the calling thread, read on Room's executor, and
     * released in the finally once the cursor closes.
     */
    @Override
    public Object getValue(final String externalInterfaceId, kotlin.coroutines.Continuation $completion) {
        final String _sql = "SELECT * FROM pin WHERE externalInterfaceId = ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, externalInterfaceId);
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // The false flag means no transaction is opened for this single read.
        return androidx.room.CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Pin>() {
            @Override
            public Pin call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name rather than assumed, and
                    // getColumnIndexOrThrow throws if the result lacks any of the nine columns.
                    final int _cursorIndexOfExternalInterfaceId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "externalInterfaceId");
                    final int _cursorIndexOfHashedValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hashedValue");
                    final int _cursorIndexOfLockInterface = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lockInterface");
                    final int _cursorIndexOfUseFingerprint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "useFingerprint");
                    final int _cursorIndexOfRequirePinTimeoutName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "requirePinTimeoutName");
                    final int _cursorIndexOfTortaVan = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tortaVan");
                    final int _cursorIndexOfShouldAskForPinOnCall = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shouldAskForPinOnCall");
                    final int _cursorIndexOfShouldAskForPin = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shouldAskForPin");
                    final int _cursorIndexOfShouldShowLockedSnackbar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "shouldShowLockedSnackbar");
                    final Pin _result;
                    // Only the first row is read; when nothing matches, moveToFirst returns false
                    // and the result stays null.
                    if (_cursor.moveToFirst()) {
                        final String _tmpExternalInterfaceId;
                        _tmpExternalInterfaceId = _cursor.getString(_cursorIndexOfExternalInterfaceId);
                        final String _tmpHashedValue;
                        _tmpHashedValue = _cursor.getString(_cursorIndexOfHashedValue);
                        final boolean _tmpLockInterface;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfLockInterface);
                        // Booleans come back as integers, and any nonzero value becomes true, not
                        // only 1: a stored 2 in lockInterface reads as true.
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
                        // The constructor arguments follow the same column order the insert uses,
                        // so each field of a saved Pin lands back in its own place.
                        _result = new Pin(_tmpExternalInterfaceId,_tmpHashedValue,_tmpLockInterface,_tmpUseFingerprint,_tmpRequirePinTimeoutName,_tmpTortaVan,_tmpShouldAskForPinOnCall,_tmpShouldAskForPin,_tmpShouldShowLockedSnackbar);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query released whether or not building the Pin
                    // throws, and in that order.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Writes isPinned into the useFingerprint column, as 1 for true and 0 for false, for the given
     * id; lockInterface and the other flags keep their values.
     */
    @Override
    public Object setPinned(final String externalInterfaceId, final boolean isPinned,
            kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUseFingerprint.acquire();
                int _argIndex = 1;
                // SQLite has no boolean type, so the flag is converted to 1 or 0 before binding,
                // matching how getValue decodes it.
                final int _tmp = isPinned ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindString(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfUpdateUseFingerprint.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Writes lockInterface as 1 or 0 for the given id, with the same acquire, bind, transaction
     * and release sequence as the other single-column updates.
     */
    @Override
    public Object setLocked(final String externalInterfaceId, final boolean lockInterface,
            kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLockInterface.acquire();
                int _argIndex = 1;
                final int _tmp = lockInterface ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindString(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfUpdateLockInterface.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores tortaVan as 1 or 0 in the tortaVan column.
     */
    @Override
    public Object setFlag(final String externalInterfaceId, final boolean tortaVan,
            kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Goes through the tortaVan holder; no other column of the row changes, and an
                // unknown id changes nothing.
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTortaVan.acquire();
                int _argIndex = 1;
                final int _tmp = tortaVan ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindString(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfUpdateTortaVan.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Writes its argument into shouldAskForPin through __preparedStmtOfSetFlagUpdate, leaving
     * shouldAskForPinOnCall untouched; true becomes 1 and false becomes 0.
     */
    @Override
    public Object setEnabled(final String externalInterfaceId, final boolean shouldAskForPin,
            kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfSetFlagUpdate.acquire();
                int _argIndex = 1;
                final int _tmp = shouldAskForPin ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindString(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfSetFlagUpdate.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Writes shouldShowLockedSnackbar as 1 or 0 for the given id; calling it for an id without a
     * row changes nothing and raises no error.
     */
    @Override
    public Object setVisible(final String externalInterfaceId,
            final boolean shouldShowLockedSnackbar, kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfSetVisibility.acquire();
                int _argIndex = 1;
                final int _tmp = shouldShowLockedSnackbar ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindString(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfSetVisibility.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Writes its argument into shouldAskForPinOnCall through __preparedStmtOfSetEnableUpdate; true
     * becomes 1 and false becomes 0.
     */
    @Override
    public Object setHidden(final String externalInterfaceId, final boolean shouldAskForPinOnCall,
            kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfSetEnableUpdate.acquire();
                int _argIndex = 1;
                final int _tmp = shouldAskForPinOnCall ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindString(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfSetEnableUpdate.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores the given string as requirePinTimeoutName for the id; unlike the flag setters, the
     * value is bound as text with no conversion.
     */
    @Override
    public Object setLabel(final String externalInterfaceId, final String requirePinTimeoutName,
            kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRequirePinTimeout.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, requirePinTimeoutName);
                _argIndex = 2;
                _stmt.bindString(_argIndex, externalInterfaceId);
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
                    __preparedStmtOfUpdateRequirePinTimeout.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes the whole pin row for externalInterfaceId instead of reading anything, and completes
     * with Unit; a later getValue for that id returns null.
     */
    @Override
    public Object getFlag(final String externalInterfaceId, kotlin.coroutines.Continuation $completion) {
        return androidx.room.CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeletePin.acquire();
                int _argIndex = 1;
                _stmt.bindString(_argIndex, externalInterfaceId);
                try {
                    __db.beginTransaction();
                    try {
                        // The affected-row count is discarded, so deleting an id that has no row
                        // looks the same to the caller as deleting one that does.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeletePin.release(_stmt);
                }
            }
        }, $completion);
    }
}
