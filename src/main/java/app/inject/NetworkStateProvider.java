/*
 * Gives the ConnectivityManager to AppModule.provideNetworkMonitor and returns the NetworkMonitor
 * it builds; Dagger's precondition throws NullPointerException on a null result.
 */
package app.inject;

import android.net.ConnectivityManager;
import app.dalnora.NetworkMonitor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NetworkStateProvider implements Factory<NetworkMonitor> {
  public static NetworkMonitor provideNetworkState(AppModule instance,
      ConnectivityManager connectivityManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkMonitor(connectivityManager));
  }
}
