package com.velretec.mygrenton.model.intercom.call.service;

import android.app.Service;

import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;

/**
 * Base for IntercomCallRunningService that injects the service from the application's component
 * once, before its own onCreate goes on.
 */
public abstract class ServiceBase extends Service {
  /** What the application component does for IntercomCallRunningService. */
  public interface Injector {
    void injectIntercomCallRunningService(IntercomCallRunningService service);
  }

  private boolean injected = false;

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((Injector) ((GeneratedComponentManager) getApplication()).getGeneratedComponent())
          .injectIntercomCallRunningService((IntercomCallRunningService) UnsafeCasts.unsafeCast(this));
    }
  }
}
