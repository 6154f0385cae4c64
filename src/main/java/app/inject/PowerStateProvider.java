/*
 * Passes the PowerManager to AppModule.provideWakeLockManager and returns the WakeLockManager,
 * throwing NullPointerException through Dagger's check if the module returns null.
 */
package app.inject;

import android.os.PowerManager;
import app.dalnora.WakeLockManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PowerStateProvider implements Factory<WakeLockManager> {
  public static WakeLockManager providePowerState(AppModule instance,
      PowerManager powerManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideWakeLockManager(powerManager));
  }
}
