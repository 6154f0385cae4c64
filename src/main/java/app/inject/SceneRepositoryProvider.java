/*
 * Creates the CluClient through AppModule.provideCommsRepository from a Context, the
 * ObjectRepository, the PreferenceStore, an AesCipher and CalendarUtils, passed in that order.
 * These types match what other providers in this package return, and Dagger's check rejects a null
 * client.
 */
package app.inject;

import android.content.Context;
import app.clu.CluClient;
import app.dalnora.CalendarUtils;
import app.prefs.PreferenceStore;
import crypto.AesCipher;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ui2.ObjectRepository;

public abstract class SceneRepositoryProvider implements Factory<CluClient> {
  public static CluClient provideSceneRepository(AppModule instance, Context context,
      ObjectRepository objectRepository, PreferenceStore settingsRepository,
      AesCipher cryptoModule, CalendarUtils daoHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommsRepository(context, objectRepository, settingsRepository, cryptoModule, daoHelper));
  }
}
