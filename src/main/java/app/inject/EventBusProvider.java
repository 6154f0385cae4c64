package app.inject;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import eventbus.EventBus;

public abstract class EventBusProvider implements Factory<EventBus> {
  /**
   * Delegates to provideBiometricManager with the context. A null return throws
   * NullPointerException.
   */
  public static EventBus provideEventBus(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBiometricManager(context));
  }
}
