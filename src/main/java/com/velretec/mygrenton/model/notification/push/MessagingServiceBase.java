package com.velretec.mygrenton.model.notification.push;

import com.google.firebase.messaging.FirebaseMessagingService;

import injection.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for PushService that injects the service from the application's component once, before
 * FirebaseMessagingService starts.
 */
public abstract class MessagingServiceBase extends FirebaseMessagingService {
  private boolean injected = false;

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a repeated call does nothing. The casts fail unless the
      // application's component is a PushServiceInjector and this is a PushService.
      injected = true;
      ((PushServiceInjector) ((GeneratedComponentManager) getApplication()).getGeneratedComponent())
          .inject((PushService) UnsafeCasts.unsafeCast(this));
    }
  }
}
