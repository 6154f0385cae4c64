/*
 * Returns the SessionState given by AppModule.provideConstants, and Dagger's check rejects null.
 */
package app.inject;

import app.dalnora.SessionState;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DeviceProvider implements Factory<SessionState> {
  public static SessionState provideDevice(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideConstants());
  }
}
