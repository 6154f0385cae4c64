/*
 * Returns the FeatureFlagDao that DatabaseModule.provideFeatureFlagsDao takes from the
 * AppDatabase; Dagger's precondition rejects null with a NullPointerException.
 */
package app.inject;

import app.db.dao.FeatureFlagDao;
import com.velretec.mygrenton.model.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DaoProvider implements Factory<FeatureFlagDao> {
  public static FeatureFlagDao provideDao(DatabaseModule instance, AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureFlagsDao(appDatabase));
  }
}
