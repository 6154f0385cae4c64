/*
 * Obtains the WifiManager for the given Context from AppModule.provideWifiManager, and throws
 * NullPointerException through Dagger's check if it is null.
 */
package app.inject;

import android.content.Context;
import android.net.wifi.WifiManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class WifiManagerProvider implements Factory<WifiManager> {
  public static WifiManager provideWifiManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideWifiManager(context));
  }
}
