/*
 * Feeds a CluClient and CalendarUtils to AppModule.provideCommandSender and returns the
 * WidgetScheduler it builds, and Dagger's check rejects a null result.
 */
package app.inject;

import app.clu.CluClient;
import app.connection.WidgetScheduler;
import app.dalnora.CalendarUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SceneUseCaseProvider implements Factory<WidgetScheduler> {
  public static WidgetScheduler provideSceneUseCase(AppModule instance,
      CluClient sceneRepository, CalendarUtils byteCopyUtils) {
    return Preconditions.checkNotNullFromProvides(instance.provideCommandSender(sceneRepository, byteCopyUtils));
  }
}
