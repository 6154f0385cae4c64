/*
 * Gets a BiometricManager for the given Context from AppModule.provideBiometricManager; this is
 * the type ActionProvider.provideAction takes as its last argument, and a null result is rejected.
 */
package app.inject;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import androidx.biometric.BiometricManager;

public abstract class EventBusProvider implements Factory<BiometricManager> {
  public static BiometricManager provideEventBus(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBiometricManager(context));
  }
}
