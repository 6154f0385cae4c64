/*
 * Returns the Navigator from AppModule.provideDiFactory, a different module method from the one
 * IoSchedulerProvider calls, and rejects null.
 */
package app.inject;

import app.navigation.Navigator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MainSchedulerProvider implements Factory<Navigator> {
  public static Navigator provideMainScheduler(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDiFactory());
  }
}
