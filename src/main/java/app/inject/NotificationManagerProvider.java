/*
 * Returns the NotificationManager that AppModule.provideNotificationManager yields for the given
 * Context; both the channel and the publisher providers take this type, and null is rejected.
 */
package app.inject;

import android.app.NotificationManager;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NotificationManagerProvider implements Factory<NotificationManager> {
  public static NotificationManager provideNotificationManager(AppModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationManager(context));
  }
}
