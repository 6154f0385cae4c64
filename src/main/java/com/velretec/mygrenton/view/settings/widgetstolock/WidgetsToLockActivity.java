/*
 * Hosts the widgets-to-lock screen for one interface. onCreate reads the long interfaceId extra,
 * defaulting to 0, and places a WidgetsToLockFragment built for it in settings_fragment. The
 * activity finishes itself on every onStop, so each visit starts with a fresh instance and
 * fragment.
 */
package com.velretec.mygrenton.view.settings.widgetstolock;

import activity.ToolbarActivity;

import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velretec.mygrenton.R;

import components.ComponentManager;
import injection.GeneratedComponentManager;

/**
 * Activity that manages configuration of widgets to lock.
 */
public final class WidgetsToLockActivity extends ToolbarActivity implements GeneratedComponentManager {

    private int titleRes = 2131952075;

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
        // getLong also returns 0 for an absent key, so a missing bundle and a missing key both end
        // up as 0.
        Long interfaceId = 0L;
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            interfaceId = extras.getLong("interfaceId");
        }
        long interfaceId2 = interfaceId;
        showFragment(WidgetsToLockFragment.Companion.newInstance(interfaceId2));
    }

    @Override
    protected void onStop() {
        // The screen is closed as soon as it is no longer visible
        finish();
        // So when another activity covers this one fully, this one ends, and it is not there when
        // the user comes back.
        super.onStop();
    }

    /** The application component, which the lock screens' view-model factories read. */
    @Override
    public Object getGeneratedComponent() {
        return new ComponentManager(this).generatedComponent();
    }

}
