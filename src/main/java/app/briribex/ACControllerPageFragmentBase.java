package app.briribex;

import androidx.lifecycle.ViewModelProvider;

import components.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import injection.GeneratedComponentManager;
import viewmodels.ViewModelFactoryHelper;

import com.velretec.mygrenton.view.briribex.page.ac_controller.ACControllerBaseFragment;
import com.velretec.mygrenton.view.briribex.page.ac_controller.AcControllerFragment;

public abstract class ACControllerPageFragmentBase extends ACControllerBaseFragment implements GeneratedComponentManager {
    // Hilt component manager, created lazily.
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    // Created lazily by ensureContextWrapper().
    private android.content.ContextWrapper contextWrapper;

    private boolean hasParentContext;
    private boolean injected = false;

    /**
     * Builds the wrapper only once. Later calls keep the first wrapper and the parent-context
     * flag.
     */
    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);

        // A repeat attach must come from the same activity the wrapper was built on. A retained
        // fragment attached elsewhere fails this check.
        android.content.ContextWrapper wrappedContext = contextWrapper;
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectIfNeeded();
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);

        ensureContextWrapper();
        injectIfNeeded();
    }

    @Override
    public android.content.Context getContext() {
        // Returns null only when the base context is null and no parent context was recorded.
        // Otherwise it returns the wrapper.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
        android.view.LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated from this inflater use the context from FragmentComponentManager.c, not the original.
        return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    @Override
    public final Object getGeneratedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * @return the Hilt {@link FragmentComponentManager} for this fragment.
     */
    public final FragmentComponentManager getComponentManager() {
        // Uses double-checked locking. The field is volatile, so other threads see a fully built
        // manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the {@link FragmentComponentManager} for this fragment.
     *
     * <p>Override this to provide different {@link FragmentComponentManager} implementations.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects this fragment if it's not already done.
     */
    protected void injectIfNeeded() {
        // Both attach overloads call this. The flag is set first, so injection runs at most once,
        // even if it throws. getGeneratedComponent() must implement ACControllerPageInjector and UnsafeCasts.unsafeCast(this) must
        // be an AcControllerFragment, or the casts throw.
        if (!injected) {
            injected = true;
            ((ACControllerPageInjector) getGeneratedComponent()).injectPage(((AcControllerFragment) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.getDefaultViewModelProviderFactory());
    }
}
