package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velretec.mygrenton.model.intercom.IncomingCallBroadcastReceiver;

import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;

/**
 * Base for IncomingCallBroadcastReceiver that injects the receiver from the application's component
 * on its first broadcast.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
  /** What the application component does for IncomingCallBroadcastReceiver. */
  public interface Injector {
    void injectIncomingCallBroadcastReceiver(IncomingCallBroadcastReceiver receiver);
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
          .injectIncomingCallBroadcastReceiver((IncomingCallBroadcastReceiver) UnsafeCasts.unsafeCast(this));
    }
  }
}
