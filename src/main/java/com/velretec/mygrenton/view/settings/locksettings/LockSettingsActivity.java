package com.velretec.mygrenton.view.settings.locksettings;

import common.BaseSettingsActivity;

import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velretec.mygrenton.R;

/**
 * Activity that has informations about the lock setup process.
 */
public final class LockSettingsActivity extends BaseSettingsActivity {

    private int titleRes = 2131952236;

    private final void showFragment(Fragment fragment) {
        FragmentTransaction transact = getSupportFragmentManager().beginTransaction();
        transact.p(R.id.content_frame, fragment).h();
    }

    @Override
    public int getNavigationIconRes() {
        return 2131230898;
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Reads the "interfaceId" extra and opens the lock settings fragment for that interface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Long interfaceId = null;
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong yields 0 when the key is absent, so a missing extra becomes interface
            // id 0.
            interfaceId = extras.getLong("interfaceId");
        }
        long interfaceId2 = interfaceId;
        showFragment(LockSettingsFragment.Companion.newInstance(interfaceId2));
    }

}
