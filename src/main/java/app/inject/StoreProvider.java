/*
 * Returns the CallPushApi from AppModule.provideCallPushApi, and rejects a null result.
 */
package app.inject;

import callpush.CallPushApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class StoreProvider implements Factory<CallPushApi> {
  public static CallPushApi provideStore(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCallPushApi());
  }
}
