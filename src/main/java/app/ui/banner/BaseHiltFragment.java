package app.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cq.g_2;
import eq.b_2;
import eq.c_2;
import eq.d_2;

/**
 * Base for BannerFragment: k() supplies a FragmentInjector, and inject() hands it this fragment
 * once.
 */
public abstract class BaseHiltFragment extends Fragment implements b_2 {

    private volatile g_2 componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper contextWrapper;
    private boolean contextChecked;
    private boolean injected = false;

    BaseHiltFragment() {
    }

    /**
     * Sets the wrapper and contextChecked together, only on the first call; later calls keep the
     * first wrapper.
     */
    private void initContext() {
        if (contextWrapper == null) {
            contextWrapper = g_2.b(super.getContext(), this);
            contextChecked = yp.a_2.a(super.getContext());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only a repeat attach can fail this check, because contextWrapper is still null on the
        // first one.
        boolean hasMismatchedContexts = contextWrapper != null &&
                g_2.d(contextWrapper) != activity;

        c_2.d(
                !hasMismatchedContexts,
                "onAttach called multiple times with different Context! " +
                        "Hilt Fragments should not be retained.");

        initContext();
        // Both onAttach overloads build the context before inject(), and inject() ignores every
        // call after the first.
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
        // Before the first attach this returns null. Once contextChecked is true, it keeps
        // returning the stored wrapper even when super has none.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Returns a clone so that inflations use the context from g_2.c rather than the parent
        // inflater's.
        return inflater.cloneInContext(
                g_2.c(inflater, this));
    }

    /**
     * Double-checked locking. The volatile field lets a thread that skips the lock see a fully
     * built manager, and createComponentManager runs at most once per fragment.
     */
    public final g_2 componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so an injector that throws is not called again on a later
            // attach.
            injected = true;
            FragmentInjector injector = (FragmentInjector) k();
            BannerFragment unsafeCasted = (BannerFragment) d_2.a(this);
            injector.inject(unsafeCasted);
        }
    }

    @Override
    public final Object k() {
        return componentManager().k();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the parent's default factory instead of replacing it.
        return bq.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }
}
