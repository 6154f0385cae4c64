/*
 * Settings screen that inflates its binding, reports the binding root to the base class as the
 * decor root, and configures the toolbar and edge-to-edge layout. On first creation it puts a
 * SettingsFragment into the settings_fragment container. Up navigation goes through the back
 * dispatcher, and createSnackbar supplies no Snackbar of its own.
 */
package com.velretec.mygrenton.view.settings;

import base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import dagger.android.HasAndroidInjector;

import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import app.databinding.ActivitySettingsBinding;
import com.velretec.mygrenton.R;

/**
 * Settings screen that inflates its layout, sets up the toolbar with a fixed icon and title, and
 * shows the getSnackbar Snackbar when it is present.
 */
public final class SettingsActivity extends BaseActivity implements HasAndroidInjector {
    /**
     * Filled by injection; getAndroidInjector throws while it is still null.
     */
    public DispatchingAndroidInjector<Object> androidInjector;
    private ActivitySettingsBinding binding;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return getAndroidInjector();
    }

    public final DispatchingAndroidInjector<Object> getAndroidInjector() {
        DispatchingAndroidInjector<Object> injector = this.androidInjector;
        if (injector != null) {
            return injector;
        }
        Intrinsics.throwUninitializedPropertyAccessException("androidInjector");
        return null;
    }

    @Override
    public ConstraintLayout getDecorRootView() {
        // Throws if called before onCreate has assigned binding.
        ActivitySettingsBinding activitySettingsBinding = this.binding;
        if (activitySettingsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activitySettingsBinding = null;
        }
        ConstraintLayout root = activitySettingsBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, int iconRes) {
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
        // The title is set after super.setupToolbar, so it replaces any title the base call applied.
        super.setupToolbar(toolbar, iconRes);
        ActionBar actionBar = getSupportActionBar();
        // With no support action bar, the title step is skipped.
        if (actionBar != null) {
            actionBar.setTitle(getString(2131952238));
        }
    }

    @Override
    protected Snackbar createSnackbar() {
        // Returns null, so this screen creates no Snackbar of its own.
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivitySettingsBinding inflated = ActivitySettingsBinding.inflate(getLayoutInflater());
        this.binding = inflated;
        Toolbar toolbar = null;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflated = null;
        }
        setContentView(inflated.getRoot());
        ActivitySettingsBinding activitySettingsBinding = this.binding;
        if (activitySettingsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activitySettingsBinding = null;
        }
        toolbar = activitySettingsBinding.abl.toolbar;
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        // Goes through the override above, so the base toolbar setup runs first and the settings
        // title is applied after it.
        setupToolbar(toolbar, 2131230898);
        // Runs after the content view and toolbar are in place.
        setupEdgeToEdge();
        // The settings list goes into the layout's fragment frame.
        if (bundle == null) {
            // Guarded by bundle == null: on recreation the fragment manager restores the fragment
            // already added, so no new instance replaces it.
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_fragment, new SettingsFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asked on each start, so a Snackbar from getSnackbar is shown again every time the screen
        // becomes visible.
        Snackbar snackbar = getSnackbar();
        // Acts only when getSnackbar returns a Snackbar.
        if (snackbar != null) {
            snackbar.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like the back button; returning true marks it handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
