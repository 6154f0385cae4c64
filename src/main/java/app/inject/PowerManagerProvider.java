/*
 * Returns the PowerManager from AppModule.providePowerManager for the given Context, and rejects
 * null; PowerStateProvider takes this type as its input.
 */
package app.inject;

import android.content.Context;
import android.os.PowerManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PowerManagerProvider implements Factory<PowerManager> {
  public static PowerManager providePowerManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePowerManager(context));
  }
}
