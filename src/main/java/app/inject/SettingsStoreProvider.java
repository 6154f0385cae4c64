/*
 * Creates the PreferenceStore through AppModule.provideSharedPrefsRepository from a Context and an
 * AesCipher; Dagger's check throws NullPointerException if the module returns null.
 */
package app.inject;

import android.content.Context;
import app.prefs.PreferenceStore;
import crypto.AesCipher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SettingsStoreProvider implements Factory<PreferenceStore> {
  public static PreferenceStore provideSettingsStore(AppModule instance, Context context,
      AesCipher aesEncryptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPrefsRepository(context, aesEncryptor));
  }
}
