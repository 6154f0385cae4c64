/*
 * Creates the ConnectionRepository through AppModule.provideCommsUseCase from the CluClient,
 * ObjectRepository and CalendarUtils, in that order; other providers in this package return all
 * three types, and Dagger's check rejects null.
 */
package app.inject;

import app.clu.CluClient;
import app.dalnora.CalendarUtils;
import app.comms.ConnectionRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ui2.ObjectRepository;

public abstract class ViewModelProvider implements Factory<ConnectionRepository> {
  public static ConnectionRepository provideViewModel(AppModule instance, CluClient sceneRepository,
      ObjectRepository objectRepository, CalendarUtils naturalTime) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommsUseCase(sceneRepository, objectRepository, naturalTime));
  }
}
