/*
 * Builds one ComponentManager per activity on demand and uses it to inject this activity and to
 * hold a component handle for its lifetime. Construction registers a context-available listener
 * that runs injectActivity, which casts the component to LoadDataActivityInjector and injects this
 * instance. onCreate fetches the handle from the same manager, and onDestroy clears it.
 */
package com.velretec.mygrenton.view.loaddata;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import connection.LoadDataActivityInjector;

import viewmodels.ViewModelFactoryHelper;

import components.ComponentHandle;
import components.ComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.interfaces2.InterfaceLockActivity;

public abstract class LoadDataActivityBase extends InterfaceLockActivity
    implements GeneratedComponentManager {

  // Generated component holder state.
  private ComponentHandle componentHolder;

  private final Object componentLock = new Object();

  /**
   * Read without the lock in getComponentManager; volatile makes the assigned manager visible to
   * other threads.
   */
  private volatile ComponentManager componentManager;

  private boolean injected = false;

  LoadDataActivityBase() {
    registerOnContextAvailable();
  }

  private void registerOnContextAvailable() {
    // Register a listener to inject the Activity when context is available.
    addOnContextAvailableListener(
        new OnContextAvailableListener() {

          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }

  private void inject() {
    {
      if (getApplication() instanceof GeneratedComponentManager) {
        componentHolder = getComponentManager().getComponentHandle();
        // Example: a handle whose isInvalid returns true gets getDefaultViewModelCreationExtras,
        // while one returning false keeps its current extras.
        if (componentHolder.isInvalid()) {
          componentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
      }
    }
  }

  // Component holder logic
  @Override
  public final Object getGeneratedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactoryHelper.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ComponentManager getComponentManager() {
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
    // Invoked only from inside getComponentManager's synchronized block, so at most once per
    // activity. An override here changes the manager every other method uses.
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
    // Because the flag is set first, a second call returns at the check above, even if the cast or
    // injection below failed.
    injected = true;
    ((LoadDataActivityInjector) getGeneratedComponent()).injectLoadDataActivity(UnsafeCasts.unsafeCast(this));
  }
}
