package app.ui.banner;

/**
 * BaseHiltFragment.inject casts the object returned by k() to this type.
 */
public interface FragmentInjector {
    void inject(BannerFragment fragment);
}
