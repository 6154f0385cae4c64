/*
 * Hosts the secret settings screen: after ToolbarActivity's onCreate it puts a new
 * SecretSettingsFragment into settings_fragment, and it gives the base class fixed integers for
 * the title and navigation icon.
 */
package com.velretec.mygrenton.view.settings.secret;

import activity.ToolbarActivity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velretec.mygrenton.R;

import secretsettings.SecretSettingsFragment;

/**
 * Activity that configures app's secret settings.
 */
public final class SecretSettingsActivity extends ToolbarActivity {

    private int titleRes = 2131951746;

    private final void showFragment(Fragment fragment) {
        FragmentTransaction transact = getSupportFragmentManager().beginTransaction();
        transact.replace(R.id.settings_fragment, fragment).commit();
    }

    @Override
    public int getNavigationIcon() {
        return 2131230898;
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the interface-based screens, no extras are read; the fragment comes from its
        // plain constructor and replaces any restored one.
        showFragment(new SecretSettingsFragment());
    }

}
