/*
 * Turns the Application into a Context via AppModule.provideContext, and throws
 * NullPointerException through Dagger's check if the module returns null.
 */
package app.inject;

import android.app.Application;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ContextProvider implements Factory<Context> {
  public static Context provideContext(AppModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext(application));
  }
}
