/*
 * Base of the splash activity that injects itself from the application component as soon as a
 * context is available, and gets view models through the helper factory. onCreate stores the
 * creation extras on the component manager's handle if it has none yet, then builds
 * interfaceLoader. onDestroy clears the handle.
 */
package com.velretec.mygrenton.view.splashscreen;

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

import androidx.core.view.WindowCompat;

import app.viewmodel.ThemeViewModel;

/**
 * Base for SplashScreenActivity that owns its component manager and handle, and injects the activity into
 * itself once. Its interfaceLoader resolves the theme of the
 * current interface before the next screen opens.
 */
public abstract class BaseSplashActivity extends AppCompatActivity implements GeneratedComponentManager {
  /** What the application component does for SplashScreenActivity. */
  public interface Injector {
    void injectSplashScreenActivity(SplashScreenActivity activity);
  }

  /**
   * Created on first use by getComponentManager; volatile so the double-checked lock there sees a
   * fully built manager.
   */
  private volatile ComponentManager componentManager;

  private final Object componentLock = new Object();

  private ComponentHandle componentHandle;

  /**
   * Keeps injection to one run per activity instance.
   */
  private boolean injected = false;

  protected ThemeViewModel interfaceLoader;

  /**
   * The listener fires inside ComponentActivity's onCreate, before the rest of onCreate here runs,
   * so injected fields are set first.
   */
  BaseSplashActivity() {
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
    // The same factory serves interfaceLoader at the end of onCreate.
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
    // The handle belongs to this activity's manager, so extras are stored only while it holds
    // none.
    componentHandle = getComponentManager().getComponentHandle();
    if (componentHandle.isInvalid()) {
      componentHandle.setExtras(getDefaultViewModelCreationExtras());
    }
    // Built after super.onCreate, so the activity is injected before the theme view model exists.
    interfaceLoader = new ViewModelProvider(this).get(ThemeViewModel.class);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops the stored extras once the activity is gone.
    componentHandle.clear();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so a nested call to inject cannot inject twice.
      injected = true;
      ((Injector) getGeneratedComponent()).injectSplashScreenActivity((SplashScreenActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  /** The launch drawable fills the whole window, behind the system bars too. */
  protected void setupScreen() {
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
  }
}
