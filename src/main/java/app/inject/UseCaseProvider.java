/*
 * Builds a PinRepository with AppModule.providePinRepository from the SettingsRepository and a
 * Sha256Hasher, passed in that order; a null repository fails Dagger's check with a
 * NullPointerException.
 */
package app.inject;

import app.core.Sha256Hasher;
import app.db.dao.SettingsRepository;
import app.dalnora.PinRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UseCaseProvider implements Factory<PinRepository> {
  public static PinRepository provideUseCase(AppModule instance,
      SettingsRepository sensorDao, Sha256Hasher encodedDigestFactory) {
    return Preconditions.checkNotNullFromProvides(instance.providePinRepository(sensorDao, encodedDigestFactory));
  }
}
