/*
 * Builds NotificationChannels through AppModule.provideNotificationChannels from a Context and a
 * NotificationManager, the type NotificationManagerProvider returns; a null result raises a
 * NullPointerException through Dagger's check.
 */
package app.inject;

import android.app.NotificationManager;
import android.content.Context;
import app.notification.NotificationChannels;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NotificationChannelProvider implements Factory<NotificationChannels> {
  public static NotificationChannels provideNotificationChannel(AppModule instance,
      Context context, NotificationManager notificationManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationChannels(context, notificationManager));
  }
}
