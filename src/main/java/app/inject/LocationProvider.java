/*
 * Supplies a ReadingProvider built by AppModule.provideAlarmScheduler from the given Context, and
 * rejects a null result with a NullPointerException.
 */
package app.inject;

import android.content.Context;
import app.status.ReadingProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LocationProvider implements Factory<ReadingProvider> {
  public static ReadingProvider provideLocation(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmScheduler(context));
  }
}
