/*
 * Returns the SettingsRepository produced by DatabaseModule.providePinDao from the AppDatabase;
 * UseCaseProvider takes this type, and Dagger's check rejects a null result.
 */
package app.inject;

import app.db.dao.SettingsRepository;
import com.velretec.mygrenton.model.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SensorDaoProvider implements Factory<SettingsRepository> {
  public static SettingsRepository provideSensorDao(DatabaseModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.providePinDao(appDatabase));
  }
}
