/*
 * Supplies an OmSessionManager by passing the PreferenceStore to
 * AppModule.provideSettingsRepository; a null from that method raises a NullPointerException
 * through Dagger's check.
 */
package app.inject;

import app.prefs.PreferenceStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import om.OmSessionManager;

public abstract class ClockProvider implements Factory<OmSessionManager> {
  public static OmSessionManager provideClock(AppModule instance,
      PreferenceStore settingsRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsRepository(settingsRepository));
  }
}
