/*
 * Returns the PageState built by AppModule.provideDeviceInfo, and Dagger rejects a null result.
 */
package app.inject;

import app.dalnora.PageState;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ControllerProvider implements Factory<PageState> {
  public static PageState provideController(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceInfo());
  }
}
