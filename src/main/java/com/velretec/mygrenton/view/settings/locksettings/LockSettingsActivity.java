/*
 * Hosts the lock settings screen for one interface. After the base onCreate it reads the long
 * interfaceId extra and puts a LockSettingsFragment built for that id into settings_fragment,
 * replacing what was there. ToolbarActivity gets fixed integers for the title and navigation icon,
 * and getGeneratedComponent builds a new ComponentManager on each call.
 */
package com.velretec.mygrenton.view.settings.locksettings;

import activity.ToolbarActivity;

import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velretec.mygrenton.R;

import components.ComponentManager;
import injection.GeneratedComponentManager;

/**
 * Activity that has informations about the lock setup process.
 */
public final class LockSettingsActivity extends ToolbarActivity implements GeneratedComponentManager {

    private int titleRes = 2131952236;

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
        // Both a missing extras bundle and a missing key leave the id at 0, since getLong returns
        // 0 for an absent key.
        Long interfaceId = 0L;
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            interfaceId = extras.getLong("interfaceId");
        }
        long interfaceId2 = interfaceId;
        showFragment(LockSettingsFragment.Companion.newInstance(interfaceId2));
    }

    /** The application component, which the lock screens' view-model factories read. */
    @Override
    public Object getGeneratedComponent() {
        return new ComponentManager(this).generatedComponent();
    }

}
