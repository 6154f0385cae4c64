/*
 * Assembles a ConnectionViewModel through AppModule.provideAppStateManager from six collaborators:
 * the CluConnectionManager, PreferenceStore, ObjectRepository, PinRepository, AppDatabase2 and
 * CluSyncManager. They are passed on in the order they are received, and a null result raises a
 * NullPointerException through Dagger's check.
 */
package app.inject;

import app.connection.CluConnectionManager;
import app.db.dao.AppDatabase2;
import app.dalnora.ConnectionViewModel;
import app.dalnora.PinRepository;
import app.prefs.PreferenceStore;
import app.statistics.CluSyncManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ui2.ObjectRepository;

public abstract class ModelProvider implements Factory<ConnectionViewModel> {
  public static ConnectionViewModel provideModel(AppModule instance,
      CluConnectionManager tcpConnection, PreferenceStore settingsStore,
      ObjectRepository objectRepository, PinRepository secretRepository, AppDatabase2 scheduleDao,
      CluSyncManager getStatisticsUseCase) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppStateManager(tcpConnection, settingsStore, objectRepository, secretRepository, scheduleDao, getStatisticsUseCase));
  }
}
