/*
 * Returns the LeakDetectionRepository from AppModule.provideBackgroundTasks, and turns a null
 * result into a NullPointerException through Dagger's check.
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.leakdetection.LeakDetectionRepository;

public abstract class ServiceProvider implements Factory<LeakDetectionRepository> {
  public static LeakDetectionRepository provideService(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBackgroundTasks());
  }
}
