/*
 * Passes the FeatureFlagDao to AppModule.provideFeatureFlagsLocalRepository and returns the
 * FeatureFlagsLocalRepository it produces, failing with NullPointerException on a null result.
 */
package app.inject;

import app.db.dao.FeatureFlagDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import featureflags.FeatureFlagsLocalRepository;

public abstract class HandlerProvider implements Factory<FeatureFlagsLocalRepository> {
  public static FeatureFlagsLocalRepository provideHandler(AppModule instance,
      FeatureFlagDao featureFlagDao) {
    return Preconditions.checkNotNullFromProvides(instance.provideFeatureFlagsLocalRepository(featureFlagDao));
  }
}
