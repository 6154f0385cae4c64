/*
 * Injects SetupActivity once from its own component, as soon as a context is available, and keeps
 * a component handle for the activity's lifetime. The component manager is created lazily under a
 * lock. onCreate takes the handle and gives it the default view-model creation extras if it is
 * invalid, and onDestroy clears it.
 */
package com.velretec.mygrenton.oregano.screen.setup;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import components.ComponentHandle;
import components.ComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;
import viewmodels.ViewModelFactoryHelper;

/**
 * Base for SetupActivity that owns its component manager and handle, and injects the activity into
 * itself once.
 */
public abstract class SetupBaseActivity extends AppCompatActivity implements GeneratedComponentManager {
  /** What the application component does for SetupActivity. */
  public interface Injector {
    void injectSetupActivity(SetupActivity activity);
  }

  /**
   * Volatile so that the double-checked creation in getComponentManager hands a fully built
   * manager to any thread.
   */
  private volatile ComponentManager componentManager;

  private final Object componentLock = new Object();

  private ComponentHandle componentHandle;

  private boolean injected = false;

  SetupBaseActivity() {
    // The listener fires during super.onCreate, so fields are injected before a subclass's own
    // onCreate code runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  public final Object getGeneratedComponent() {
    return getComponentManager().getComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactoryHelper.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // By now injection has already built the component through the same manager.
    componentHandle = getComponentManager().getComponentHandle();
    if (componentHandle.isInvalid()) {
      componentHandle.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    componentHandle.clear();
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a repeated call does nothing; the casts fail unless the component
      // is an Injector and this is a SetupActivity.
      injected = true;
      ((Injector) getGeneratedComponent()).injectSetupActivity((SetupActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
