/*
 * Supplies a BiometricAuthenticator built by AppModule.provideBiometricAuthenticator from the
 * given Context and BiometricManager, and Dagger's null check turns a null result into a
 * NullPointerException.
 */
package app.inject;

import android.content.Context;
import app.dalnora.BiometricAuthenticator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import androidx.biometric.BiometricManager;

public abstract class ActionProvider implements Factory<BiometricAuthenticator> {
  public static BiometricAuthenticator provideAction(AppModule instance, Context context,
      BiometricManager eventBus) {
    return Preconditions.checkNotNullFromProvides(instance.provideBiometricAuthenticator(context, eventBus));
  }
}
