/*
 * Looks up the ConnectivityManager via AppModule.provideConnectivityManager for the supplied
 * Context, and throws NullPointerException through Dagger's check if none comes back.
 */
package app.inject;

import android.content.Context;
import android.net.ConnectivityManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ConnectivityManagerProvider implements Factory<ConnectivityManager> {
  public static ConnectivityManager provideConnectivityManager(AppModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityManager(context));
  }
}
