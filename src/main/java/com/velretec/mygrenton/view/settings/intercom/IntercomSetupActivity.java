/*
 * Hosts the intercom setup screen: after the base class's onCreate, a new IntercomFragment from
 * its companion factory goes into the settings_fragment container, and the base class gets fixed
 * integers for the title and navigation icon.
 */
package com.velretec.mygrenton.view.settings.intercom;


import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velretec.mygrenton.R;

/**
 * Activity that has informations about the intercom setup process.
 */
public final class IntercomSetupActivity extends IntercomSetupActivityBase {

    private int titleRes = 2131951881;

    private final void showFragment(Fragment fragment) {
        FragmentTransaction transact = getSupportFragmentManager().beginTransaction();
        // replace removes whatever the container holds, so on recreation the restored fragment
        // gives way to a fresh one rather than stacking.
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
        showFragment(IntercomFragment.Companion.newInstance());
    }

}
