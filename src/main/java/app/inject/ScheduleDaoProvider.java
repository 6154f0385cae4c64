/*
 * Returns the AppDatabase2 that DatabaseModule.provideUserInterfaceDao takes from the AppDatabase;
 * ModelProvider takes this type, and a null result raises a NullPointerException.
 */
package app.inject;

import app.db.dao.AppDatabase2;
import com.velretec.mygrenton.model.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ScheduleDaoProvider implements Factory<AppDatabase2> {
  public static AppDatabase2 provideScheduleDao(DatabaseModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserInterfaceDao(appDatabase));
  }
}
