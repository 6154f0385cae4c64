package com.velretec.mygrenton.oregano.screen.briribex;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import app.interfaces2.InterfaceLockActivity;
import app.pin.PinViewModel;
import app.viewmodel.ThemeViewModel;
import components.ComponentHandle;
import components.ComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;
import viewmodels.ViewModelFactoryHelper;

/**
 * Base for BririBexActivity that owns its component manager and handle, and injects the activity
 * into itself once. The interface it shows is PIN-protected like every interface screen:
 * initActivity hands the lock its view model, and lockDialogHandler asks it for the PIN when a
 * locked tile is tapped.
 */
public abstract class BririBexBaseActivity extends InterfaceLockActivity
    implements GeneratedComponentManager {
  /** What the application component does for BririBexActivity. */
  public interface Injector {
    void injectBririBexActivity(BririBexActivity activity);
  }

  protected final LockDialogHandler lockDialogHandler = new LockDialogHandler(this::getPinViewModel);

  private volatile ComponentManager componentManager;

  private final Object componentLock = new Object();

  private ComponentHandle componentHandle;

  private boolean injected = false;

  BririBexBaseActivity() {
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

  /** Must run in onCreate, right after super.onCreate: the lock reads its view model from then on. */
  protected void initActivity() {
    setPinViewModel(new ViewModelProvider(this).get(PinViewModel.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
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
      injected = true;
      ((Injector) getGeneratedComponent()).injectBririBexActivity((BririBexActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
