/*
 * Supplies EventScheduleActivity's dependencies through the nested Injector interface, using a
 * component that a lazily created ComponentManager returns. The constructor's context listener
 * triggers inject while super.onCreate dispatches context listeners; after that call returns,
 * onCreate attaches a component handle taken from the same manager. onDestroy clears the handle if
 * one was attached. getComponentManager is final and builds its manager once, so inject and
 * getGeneratedComponent share a single component for the whole life of the activity.
 */
package com.velretec.mygrenton.view.briribex.page.eventschedule;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import components.ComponentHandle;
import components.ComponentManager;

import app.interfaces2.InterfaceLockActivity;

import viewmodels.ViewModelFactoryHelper;

import injection.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class EventScheduleBaseActivity extends InterfaceLockActivity
        implements GeneratedComponentManager {
  /** What the application component does for EventScheduleActivity. */
  public interface Injector {
    void injectEventScheduleActivity(EventScheduleActivity activity);
  }

  /**
   * Volatile, so the null check done outside the lock in getComponentManager reads a completely
   * constructed manager.
   */
  private volatile ComponentManager componentManager;

  /**
   * Private lock object used only to create the manager.
   */
  private final Object componentLock = new Object();

  /**
   * Assigned by attachHandle and cleared in onDestroy; stays null when the application is not a
   * GeneratedComponentManager.
   */
  private ComponentHandle componentHandle;

  private boolean injected = false;

  /**
   * Package-private, so only subclasses declared in this package can call it.
   */
  EventScheduleBaseActivity() {
    registerInjectionCallback();
  }

  // Injects dependencies as soon as a context is available.
  private void registerInjectionCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  private void attachHandle() {
    // Only an application that is itself a GeneratedComponentManager makes this activity fetch a
    // handle.
    if (getApplication() instanceof GeneratedComponentManager) {
      componentHandle = getComponentManager().getComponentHandle();
      // A handle reported as invalid receives this activity's default ViewModel creation extras; a
      // valid one is left unchanged.
      if (componentHandle.isInvalid()) {
        componentHandle.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object getGeneratedComponent() {
    return getComponentManager().getComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass's default factory to ViewModelFactoryHelper, which returns the factory
    // that is actually used.
    return ViewModelFactoryHelper.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * The first null check avoids locking once the manager exists, and the second check stops a
   * waiting thread from creating another one.
   */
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
    // Placed after super.onCreate, by which time inject has already run from the context listener.
    attachHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Skipped when attachHandle never set a handle.
    if (componentHandle != null) {
      componentHandle.clear();
    }
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a repeated or re-entrant call does nothing. The casts fail unless
      // the component is an Injector and this is an EventScheduleActivity.
      injected = true;
      ((Injector) getGeneratedComponent())
          .injectEventScheduleActivity((EventScheduleActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
