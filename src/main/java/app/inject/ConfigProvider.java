/*
 * Returns the AesCipher from AppModule.provideAesEncryptor, which takes no inputs, and rejects a
 * null result.
 */
package app.inject;

import crypto.AesCipher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ConfigProvider implements Factory<AesCipher> {
  public static AesCipher provideConfig(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAesEncryptor());
  }
}
