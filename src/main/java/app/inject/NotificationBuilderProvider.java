/*
 * Returns the NotificationFactory made by AppModule.provideNotificationFactory for the given
 * Context; NotificationPublisherProvider takes this type, and a null result is rejected.
 */
package app.inject;

import android.content.Context;
import app.notification.NotificationFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NotificationBuilderProvider implements Factory<NotificationFactory> {
  public static NotificationFactory provideNotificationBuilder(AppModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationFactory(context));
  }
}
