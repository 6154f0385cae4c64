package app.db.dao;

import app.model.Pin;

import ur.d_2;

/**
 * Every method is keyed by a pin string except saveRange, which takes the Pin itself.
 */
public interface SettingsRepository {
    Object setLabel(String pin, String label, d_2 continuation);

    Object setHidden(String pin, boolean hidden, d_2 continuation);

    Object setFlag(String pin, boolean flag, d_2 continuation);

    Object getFlag(String pin, d_2 continuation);

    Object setValue(String pin, String value, d_2 continuation);

    Object getValue(String pin, d_2 continuation);

    Object saveRange(Pin gauge, d_2 continuation);

    Object setPinned(String pin, boolean isFavorite, d_2 continuation);

    Object setEnabled(String pin, boolean enabled, d_2 continuation);

    Object setVisible(String pin, boolean visible, d_2 continuation);

    Object setLocked(String pin, boolean locked, d_2 continuation);
}
