package app.ui.banner;

/**
 * BaseHiltFragment.inject casts the object returned by getGeneratedComponent() to this type.
 */
public interface FragmentInjector {
    void inject(BannerFragment fragment);
}
