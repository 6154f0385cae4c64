/*
 * Returns the SceneBackgrounds that AppModule.provideRandomSource creates, and fails with
 * NullPointerException if it is null.
 */
package app.inject;

import app.scene.SceneBackgrounds;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NetworkClientProvider implements Factory<SceneBackgrounds> {
  public static SceneBackgrounds provideNetworkClient(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRandomSource());
  }
}
