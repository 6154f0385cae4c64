package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velretec.mygrenton.model.intercom.call.receiver.NotificationActionReceiver;

import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;

/**
 * Base for NotificationActionReceiver that injects the receiver from the application's component on
 * its first broadcast.
 */
public abstract class ActionReceiverBase extends BroadcastReceiver {
  /** What the application component does for NotificationActionReceiver. */
  public interface Injector {
    void injectNotificationActionReceiver(NotificationActionReceiver receiver);
  }

  private boolean injected = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      injected = true;
      ((Injector) ((GeneratedComponentManager) context.getApplicationContext()).getGeneratedComponent())
          .injectNotificationActionReceiver((NotificationActionReceiver) UnsafeCasts.unsafeCast(this));
    }
  }
}
