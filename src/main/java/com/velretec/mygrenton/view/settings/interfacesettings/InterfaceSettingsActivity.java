/*
 * Shows the settings for one interface. onCreate inflates the view binding, sets it as content,
 * sets up the toolbar and edge-to-edge layout, then reads the long interfaceId extra and puts an
 * InterfaceSettingsFragment built for that id into content_frame. Fragments can later rename the
 * toolbar through setToolbarTitle. The activity also gives Dagger's injector and a generated
 * component to whoever asks.
 */
package com.velretec.mygrenton.view.settings.interfacesettings;

import base.BaseActivity;

import android.os.BaseBundle;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.velretec.mygrenton.R;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import app.databinding.ActivityInterfaceSettingsBinding;

import components.ComponentManager;
import dagger.android.HasAndroidInjector;
import injection.GeneratedComponentManager;

/**
 * Activity that manage interface settings. Use Intent to start this activity.
 *
 * The id of the interface is read from the "interfaceId" extra.
 */
public final class InterfaceSettingsActivity extends BaseActivity implements HasAndroidInjector, GeneratedComponentManager {

    /**
     * Public so Dagger can set it by field injection; androidInjector() hands it out to satisfy
     * HasAndroidInjector.
     */
    public DispatchingAndroidInjector androidInjector;
    /**
     * Assigned in onCreate; getDecorRootView dereferences it, so calling that earlier would throw
     * NullPointerException.
     */
    private ActivityInterfaceSettingsBinding binding;

    private final void showFragment(Fragment fragment) {
        FragmentTransaction transact = getSupportFragmentManager().beginTransaction();
        transact.replace(R.id.content_frame, fragment);
        transact.commit();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, int backBtnResId) {
        // The title is set after the base setup, so it replaces any title the base applied. It is
        // skipped when no support action bar exists.
        super.setupToolbar(toolbar, backBtnResId);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(2131952238));
        }
    }

    @Override
    public AndroidInjector androidInjector() {
        return getAndroidInjector();
    }

    @Override
    protected Snackbar createSnackbar() {
        // No snackbar is built here; onStart still null-checks what getSnackbar returns.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated before the toolbar setup because the toolbar is taken from this binding's
        // toolbarLayout.
        binding = ActivityInterfaceSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Toolbar toolbar = binding.toolbarLayout.toolbar;
        setupToolbar(toolbar, 2131230898);
        setupEdgeToEdge();
        // A missing extras bundle leaves 0. Bundle.getLong also returns 0 for an absent key, so a
        // missing bundle and a missing key both end up as id 0.
        Long interfaceId = 0L;
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            interfaceId = extras.getLong("interfaceId");
        }
        long interfaceId2 = interfaceId;
        this.showFragment(InterfaceSettingsFragment.Companion.newInstance(interfaceId2));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Snackbar snackBar = getSnackbar();
        // Shows the snackbar, if any, each time the activity becomes visible.
        if (snackBar != null) {
            snackBar.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes Up through the back dispatcher so it acts like system back, including any
        // registered callbacks; returning true marks it handled.
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    public final DispatchingAndroidInjector getAndroidInjector() {
        return this.androidInjector;
    }

    @Override
    public RelativeLayout getDecorRootView() {
        RelativeLayout root = this.binding.getRoot();
        return root;
    }

    /**
     * Method called from settings fragments so that toolbar title can change.
     *
     * @param newName new toolbar title.
     */
    public final void setToolbarTitle(String newName) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(newName);
        }
    }

    /** The application component, which the interface settings' view-model factory reads. */
    @Override
    public Object getGeneratedComponent() {
        // Builds a new ComponentManager on each call and asks it for the generated component.
        return new ComponentManager(this).generatedComponent();
    }
}
