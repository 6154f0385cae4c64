/*
 * Stores and reads a PIN record for each externalInterfaceId through the settings DAO. The PIN
 * text is never written as is: savePin and updatePin pass it through the SHA-256 hasher, and
 * matchesPin compares hash with hash. Every read helper calls fetchPinRecord again on each call,
 * and each turns a missing record into false or null.
 */
package app.dalnora

import app.core.Sha256Hasher
import app.db.dao.SettingsRepository
import app.model.Pin
import app.settings.PinTimeout
import timber.log.Timber

class PinRepository(
    private val hasher: Sha256Hasher,
    private val pinDao: SettingsRepository,
) {
    /**
     * True whenever the DAO returns any record, whatever its flags hold.
     */
    suspend fun hasPin(externalInterfaceId: String) =
        fetchPinRecord(externalInterfaceId = externalInterfaceId) != null

    /**
     * With no stored record the left side is null, so this is false unless hash itself returns
     * null.
     */
    suspend fun matchesPin(externalInterfaceId: String, pin: String): Boolean =
        fetchPinRecord(externalInterfaceId)?.hashedValue == hasher.hash(pin)

    /**
     * Gives the record's lockInterface flag, and false when no record exists.
     */
    suspend fun isPinValid(externalInterfaceId: String): Boolean =
        fetchPinRecord(externalInterfaceId = externalInterfaceId)?.let {
            it.lockInterface
        } ?: false

    /**
     * Gives the record's tortaVan flag, and false when no record exists.
     */
    suspend fun isPinLocked(externalInterfaceId: String): Boolean =
        fetchPinRecord(externalInterfaceId = externalInterfaceId)?.let {
            it.tortaVan
        } ?: false

    suspend fun fetchPinRecord(externalInterfaceId: String): Pin? =
        pinDao.getValue(externalInterfaceId)

    /**
     * The elvis gives false when the record is missing.
     */
    suspend fun isBiometricEnabled(externalInterfaceId: String): Boolean =
        fetchPinRecord(externalInterfaceId = externalInterfaceId)?.useFingerprint
            ?: false

    /**
     * Any exception from the DAO call is caught and logged, so it never reaches the caller.
     */
    suspend fun deletePin(externalInterfaceId: String) {
        try {
            pinDao.getFlag(externalInterfaceId)
        } catch (exception: Exception) {
            Timber.e(exception)
        }
    }

    /**
     * Each setter here writes one Boolean through the DAO without reading the record first.
     */
    suspend fun setPinEnabled(externalInterfaceId: String, value: Boolean)  = pinDao.setFlag(externalInterfaceId, value)

    suspend fun setPinFlag(externalInterfaceId: String, value: Boolean)  = pinDao.setPinned(externalInterfaceId, value)
    suspend fun setPinRequired(externalInterfaceId: String, value: Boolean)  = pinDao.setEnabled(externalInterfaceId, value)
    suspend fun setPinValidity(externalInterfaceId: String, value: Boolean)  = pinDao.setLocked(externalInterfaceId, value)
    suspend fun setPinExpiry(externalInterfaceId: String, value: Boolean)  = pinDao.setHidden(externalInterfaceId, value)
    suspend fun setPinTimeout(externalInterfaceId: String, value: Boolean)  = pinDao.setVisible(externalInterfaceId, value)
        /**
         * Hashes the new PIN before writing, so matchesPin keeps comparing stored and entered
         * values in hashed form.
         */
        suspend fun updatePin(externalInterfaceId: String, pin: String)  = pinDao.setValue(externalInterfaceId, hasher.hash(pin))


    suspend fun setPinType(externalInterfaceId: String, type: String) =  pinDao.setLabel(externalInterfaceId, type)

    /**
     * The new record has every flag false and the DEFAULT timeout name, so getPinType gives
     * PinTimeout.DEFAULT right after saving.
     */
    suspend fun savePin(externalInterfaceId: String, pin: String) {
        pinDao.saveRange(Pin(
                externalInterfaceId,
                hasher.hash(pin),
                lockInterface = false,
                useFingerprint = false,
                requirePinTimeoutName = PinTimeout.DEFAULT.name,
                tortaVan = false,
                shouldAskForPinOnCall = false,
                shouldAskForPin = false,
                shouldShowLockedSnackbar = false
            )
        )
    }

    /**
     * A null stored name gives null, while a name that matches no PinTimeout constant makes
     * valueOf throw IllegalArgumentException.
     */
    suspend fun getPinType(externalInterfaceId: String): PinTimeout? =
        fetchPinRecord(externalInterfaceId = externalInterfaceId)?.requirePinTimeoutName?.let {
            PinTimeout.valueOf(it)
        }

    /**
     * False when no record exists; otherwise the record's lockInterface flag. The record is
     * read twice.
     */
    suspend fun validatePin(externalInterfaceId: String) =
        if (hasPin(externalInterfaceId = externalInterfaceId)) {
            isPinValid(externalInterfaceId)
        } else {
            false
        }
}
