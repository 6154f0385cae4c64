/*
 * Base fragment that, on attach, wraps its host context through FragmentComponentManager and then
 * runs a one-time injection through the generated component. The component manager is built lazily
 * under double-checked locking and reused by every later getGeneratedComponent call. getContext
 * and onGetLayoutInflater both hand out wrapped contexts, and the default view-model factory is
 * taken from the host activity.
 */
package app.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import components.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;
import viewmodels.ViewModelFactoryHelper;

/**
 * Base for BannerFragment: getGeneratedComponent() supplies a FragmentInjector, and inject() hands
 * it this fragment once.
 */
public abstract class BaseHiltFragment extends Fragment implements GeneratedComponentManager {

    /**
     * volatile, so the unlocked first read in componentManager() sees a fully built manager
     * published by another thread.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    /**
     * Read by getContext: when false, a null base context makes getContext return null; when true,
     * it returns the wrapper, building one if needed.
     */
    private boolean contextChecked;
    /**
     * Both onAttach overloads call inject, and a single attach can pass through both, so this flag
     * keeps injection to one run per instance.
     */
    private boolean injected = false;

    BaseHiltFragment() {
    }

    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching to a different activity than the existing wrapper was built for fails
        // checkState, since initContext never rebuilds a wrapper once set.
        boolean hasMismatchedContexts = contextWrapper != null &&
                FragmentComponentManager.findActivity(contextWrapper) != activity;

        Preconditions.checkState(
                !hasMismatchedContexts,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");

        initContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Returns a clone so that inflations use the context from createContextWrapper rather than
        // the parent inflater's.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            // Rechecks under the lock so two racing threads cannot both create a manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so if injection throws, later attaches do not
            // retry it.
            injected = true;
            FragmentInjector injector = (FragmentInjector) getGeneratedComponent();
            BannerFragment unsafeCasted = (BannerFragment) UnsafeCasts.unsafeCast(this);
            injector.inject(unsafeCasted);
        }
    }

    @Override
    public final Object getGeneratedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // requireActivity throws when the fragment is not attached, so this factory can only be
        // obtained while attached.
        return ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.getDefaultViewModelProviderFactory());
    }
}
