package app.briribex;

import androidx.lifecycle.e1_2;

public abstract class ACControllerFragmentBase extends com.velretec.mygrenton.view.briribex.page.ac_controller.ACControllerBaseFragment implements eq.b_2 {
    // Hilt component manager, created lazily.
    private volatile cq.g_2 componentManager;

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
            contextWrapper = cq.g_2.b(super.C(), this);
            hasParentContext = yp.a_2.a(super.C());
        }
    }

    @Override
    public void A0(android.app.Activity activity) {
        super.A0(activity);

        // A repeat attach must come from the same activity the wrapper was built on. A retained
        // fragment attached elsewhere fails this check.
        android.content.ContextWrapper wrappedContext = contextWrapper;
        eq.c_2.d(wrappedContext == null || cq.g_2.d(wrappedContext) == activity,
                "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
        ensureContextWrapper();
        injectIfNeeded();
    }

    @Override
    public void B0(android.content.Context context) {
        super.B0(context);

        ensureContextWrapper();
        injectIfNeeded();
    }

    @Override
    public android.content.Context C() {
        // Returns null only when the base context is null and no parent context was recorded.
        // Otherwise it returns the wrapper.
        if (super.C() == null && !hasParentContext) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public android.view.LayoutInflater N0(android.os.Bundle savedInstanceState) {
        android.view.LayoutInflater localInflater = super.N0(savedInstanceState);
        // Views inflated from this inflater use the context from cq.g_2.c, not the original.
        return localInflater.cloneInContext(cq.g_2.c(localInflater, this));
    }

    @Override
    public final Object k() {
        return getComponentManager().k();
    }

    /**
     * @return the Hilt {@link cq.g_2} for this fragment.
     */
    public final cq.g_2 getComponentManager() {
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
     * Creates the {@link cq.g_2} for this fragment.
     *
     * <p>Override this to provide different {@link cq.g_2} implementations.
     */
    protected cq.g_2 createComponentManager() {
        return new cq.g_2(this);
    }

    /**
     * Injects this fragment if it's not already done.
     */
    protected void injectIfNeeded() {
        // Both attach overloads call this. The flag is set first, so injection runs at most once,
        // even if it throws.
        if (!injected) {
            injected = true;
            ((ACControllerFragmentInjector) k()).injectFragment(((com.velretec.mygrenton.view.briribex.page.ac_controller.ACControllerFragmentMember) eq.d_2.a(this)));
        }
    }

    @Override
    public e1_2.c_2 n() {
        return bq.a_2.b(this, super.n());
    }
}
