package com.velretec.mygrenton.model.intercom.call.service;

import android.app.Service;

import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;

/**
 * Base for IntercomCallPreparationService that injects the service from the application's
 * component once, before its own onCreate goes on.
 */
public abstract class IntercomCallPreparationServiceBase extends Service {
  /** What the application component does for IntercomCallPreparationService. */
  public interface Injector {
    void injectIntercomCallPreparationService(IntercomCallPreparationService service);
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
          .injectIntercomCallPreparationService((IntercomCallPreparationService) UnsafeCasts.unsafeCast(this));
    }
  }
}
