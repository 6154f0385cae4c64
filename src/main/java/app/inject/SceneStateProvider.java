/*
 * Returns the CalendarUtils from AppModule.provideTimeProvider for the given Context; several
 * providers here take this type, and a null result raises NullPointerException.
 */
package app.inject;

import android.content.Context;
import app.dalnora.CalendarUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SceneStateProvider implements Factory<CalendarUtils> {
  public static CalendarUtils provideSceneState(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideTimeProvider(context));
  }
}
