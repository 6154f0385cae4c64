/*
 * Joins a NotificationManager, a NotificationFactory and NotificationChannels into a
 * NotificationController via AppModule.provideNotifier. Each of these three inputs is returned by
 * its own provider in this package, and Dagger's check turns a null controller into a
 * NullPointerException.
 */
package app.inject;

import android.app.NotificationManager;
import app.notification.NotificationChannels;
import app.notification.NotificationController;
import app.notification.NotificationFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NotificationPublisherProvider implements Factory<NotificationController> {
  public static NotificationController provideNotificationPublisher(AppModule instance,
      NotificationManager notificationManager, NotificationFactory notificationBuilder,
      NotificationChannels notificationChannel) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotifier(notificationManager, notificationBuilder, notificationChannel));
  }
}
