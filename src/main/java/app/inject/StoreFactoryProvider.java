/*
 * Turns a CallPushApi into a CallPushService via AppModule.provideCallPushService; StoreProvider
 * returns that API type, and a null service fails Dagger's check.
 */
package app.inject;

import callpush.CallPushApi;
import callpush.CallPushService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class StoreFactoryProvider implements Factory<CallPushService> {
  public static CallPushService provideStoreFactory(AppModule instance, CallPushApi api) {
    return Preconditions.checkNotNullFromProvides(instance.provideCallPushService(api));
  }
}
