/*
 * Ties this activity to a ComponentManager created lazily and at most once, through which it is
 * injected and holds a component handle. The constructor's context-available listener calls
 * injectActivity, which casts the component to InterfaceType and calls its injectQrScannerActivity
 * with this instance. onCreate fetches the handle, adding creation extras when it is invalid, and
 * onDestroy clears it.
 */
package com.velretec.mygrenton.view.qrscanner;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import viewmodels.ViewModelFactoryHelper;

import cm.InterfaceType;

import components.ComponentHandle;
import components.ComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.interfaces2.InterfaceLockActivity;

public abstract class QrScannerActivityBase extends InterfaceLockActivity
    implements GeneratedComponentManager {

  // Generated component holder state.
  private ComponentHandle componentHolder;

  /**
   * Private monitor used only by getComponentManager, so no outside code can contend for it.
   */
  private final Object componentLock = new Object();

  private volatile ComponentManager componentManager;

  private boolean injected = false;

  QrScannerActivityBase() {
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
        if (componentHolder.isInvalid()) {
          componentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
      }
    }
  }

  // Component holder logic
  @Override
  public final Object getGeneratedComponent() {
    // Returns whatever the shared manager reports as its component; injectActivity relies on it
    // implementing InterfaceType.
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
    // Guard for the case where onCreate never assigned a handle, such as an application that is
    // not a GeneratedComponentManager.
    if (componentHolder != null) {
      componentHolder.clear();
    }
  }

  protected void injectActivity() {
    if (injected) {
      return;
    }
    // Set before injecting, so later callbacks skip injection and this instance is injected only
    // once.
    injected = true;
    ((InterfaceType) getGeneratedComponent()).injectQrScannerActivity(UnsafeCasts.unsafeCast(this));
  }
}
