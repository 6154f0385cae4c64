package com.velretec.mygrenton.view.learnmore;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.e1_2;

import bq.ViewModelFactoryHelper;

import cq.ComponentHandle;
import cq.ComponentManager;

import eq.ComponentHolder;

import app.interfaces2.InterfaceLockActivity;

public abstract class LearnMoreActivityBase extends InterfaceLockActivity
    implements eq.b_2 {

  // Generated component holder state.
  private ComponentHandle componentHolder;

  private final Object componentLock = new Object();

  private volatile ComponentManager componentManager;

  private boolean injected = false;

  /**
   * Registering in the constructor puts the listener in place before the context becomes
   * available.
   */
  LearnMoreActivityBase() {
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
    // The component must implement xl.LearnMoreActivityInjector, or the cast in injectActivity
    // throws ClassCastException.
    return getComponentManager().generatedComponent();
  }

  @Override
  public e1_2.c_2 n() {
    return ViewModelFactoryHelper.getActivityFactory(this, super.n());
  }

  public final ComponentManager getComponentManager() {
    // Double-checked locking: volatile makes the finished manager visible to other threads, and
    // the lock allows only one creation per instance.
    if (componentManager == null) {
      synchronized (componentLock) {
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
    if (injected) {
      return;
    }
    // Set before injecting, so repeat calls return early and a failed injection is not retried.
    injected = true;
    ((xl.LearnMoreActivityInjector) k()).injectLearnMoreActivity(ComponentHolder.cast(this));
  }
}
