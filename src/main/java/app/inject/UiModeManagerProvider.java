/*
 * Obtains the UiModeManager for the given Context from AppModule.provideUiModeManager, throwing
 * NullPointerException through Dagger's check on a null result.
 */
package app.inject;

import android.app.UiModeManager;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UiModeManagerProvider implements Factory<UiModeManager> {
  public static UiModeManager provideUiModeManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideUiModeManager(context));
  }
}
