/*
 * Injects this activity and keeps a component handle through a single ComponentManager created
 * lazily by getComponentManager. The constructor's listener calls injectActivity once a context is
 * available; it casts the component to IntercomSipSettingsActivityInjector and injects this
 * instance. onCreate fetches the handle and gives it view-model creation extras when it is
 * invalid, and onDestroy clears it.
 */
package com.velretec.mygrenton.view.settings.intercom.sip;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import viewmodels.ViewModelFactoryHelper;

import components.ComponentHandle;
import components.ComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;

import androidx.activity.contextaware.OnContextAvailableListener;

import hm.IntercomSipSettingsActivityInjector;

import activity.NavigableActivity;

public abstract class IntercomSipSettingsActivityBase extends NavigableActivity
    implements GeneratedComponentManager {

  // Generated component holder state.
  private ComponentHandle componentHolder;

  /**
   * Used only as the monitor that getComponentManager synchronizes on when creating the manager;
   * the injection flag is injectedActivity.
   */
  private final Object injected = new Object();

  private volatile ComponentManager componentManager;

  /**
   * Checked and set by injectActivity so that injection runs once per instance.
   */
  private boolean injectedActivity = false;

  IntercomSipSettingsActivityBase() {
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
      // Without a GeneratedComponentManager application no handle is fetched, leaving
      // componentHolder null for onDestroy to skip.
      if (getApplication() instanceof GeneratedComponentManager) {
        componentHolder = getComponentManager().getComponentHandle();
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
      // Locks on the injected object, then re-checks, so two racing first calls produce one
      // manager.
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
    // Set ahead of the cast and call, so any later call, including one after a throw here, returns
    // early.
    injectedActivity = true;
    ((IntercomSipSettingsActivityInjector) getGeneratedComponent()).injectIntercomSipSettingsActivity(UnsafeCasts.unsafeCast(this));
  }
}
