/*
 * Returns the Navigator from AppModule.provideDiHelper; Dagger's check throws NullPointerException
 * if it is null.
 */
package app.inject;

import app.navigation.Navigator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class IoSchedulerProvider implements Factory<Navigator> {
  public static Navigator provideIoScheduler(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDiHelper());
  }
}
