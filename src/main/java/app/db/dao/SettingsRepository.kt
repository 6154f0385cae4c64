/*
 * Each setter takes a pin's string and one new setting for it; getValue returns a Pin, or null,
 * for a pin string, and saveRange takes a whole Pin and returns a Long.
 */
package app.db.dao

import app.model.Pin

interface SettingsRepository {
    suspend fun setLabel(pin: String, label: String)

    suspend fun setHidden(pin: String, hidden: Boolean)

    suspend fun setFlag(pin: String, flag: Boolean)

    suspend fun getFlag(pin: String)

    suspend fun setValue(pin: String, value: String)

    suspend fun getValue(pin: String): Pin?

    suspend fun saveRange(gauge: Pin): Long

    suspend fun setPinned(pin: String, isFavorite: Boolean)

    suspend fun setEnabled(pin: String, enabled: Boolean)

    suspend fun setVisible(pin: String, visible: Boolean)

    suspend fun setLocked(pin: String, locked: Boolean)
}
