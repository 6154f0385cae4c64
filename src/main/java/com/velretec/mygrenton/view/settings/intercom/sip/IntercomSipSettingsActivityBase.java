package com.velretec.mygrenton.view.settings.intercom.sip;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.e1_2;

import bq.ViewModelFactoryHelper;

import cq.ComponentHandle;
import cq.ComponentManager;

import eq.ComponentHolder;

import hm.IntercomSipSettingsActivityInjector;

import activity.NavigableActivity;

public abstract class IntercomSipSettingsActivityBase extends NavigableActivity
    implements eq.b_2 {

  // Generated component holder state.
  private ComponentHandle componentHolder;

  /**
   * Despite its name, this is the lock for getComponentManager; the once-only flag is
   * injectedActivity.
   */
  private final Object injected = new Object();

  private volatile ComponentManager componentManager;

  private boolean injectedActivity = false;

  /**
   * Registering in the constructor puts the listener in place before the context becomes
   * available.
   */
  IntercomSipSettingsActivityBase() {
    registerOnContextAvailable();
  }

  private void registerOnContextAvailable() {
    // Register a listener to inject the Activity when context is available.
    S(
        new f.b_2() {

          @Override
          public void a(Context context) {
            injectActivity();
          }
        });
  }

  private void inject() {
    {
      // Otherwise componentHolder stays null, and onDestroy skips clearing it.
      if (getApplication() instanceof eq.b_2) {
        componentHolder = getComponentManager().getComponentHandle();
        if (componentHolder.needsExtras()) {
          componentHolder.setExtras(o());
        }
      }
    }
  }

  // Component holder logic
  @Override
  public final Object k() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public e1_2.c_2 n() {
    return ViewModelFactoryHelper.getActivityFactory(this, super.n());
  }

  public final ComponentManager getComponentManager() {
    // Double-checked locking on the injected lock object: volatile publishes the built manager,
    // and creation happens once per instance.
    if (componentManager == null) {
      synchronized (injected) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ComponentManager createComponentManager() {
    return new ComponentManager(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inject();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (componentHolder != null) {
      componentHolder.clear();
    }
  }

  protected void injectActivity() {
    if (injectedActivity) {
      return;
    }
    // Set before injecting, so later calls return early and a failed injection is not retried.
    injectedActivity = true;
    ((IntercomSipSettingsActivityInjector) k()).injectIntercomSipSettingsActivity(ComponentHolder.cast(this));
  }
}
