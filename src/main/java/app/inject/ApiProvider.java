/*
 * Returns the AppScope from AppModule.provideAppScope and rejects a null result with a
 * NullPointerException.
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.scope.AppScope;

public abstract class ApiProvider implements Factory<AppScope> {
  public static AppScope provideApi(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppScope());
  }
}
