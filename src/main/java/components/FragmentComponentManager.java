package components;

import androidx.fragment.app.Fragment;

import injection.GeneratedComponentManager;

/**
 * Hands a fragment its component: the application's one, the same one its activity gets. Hilt's
 * context wrappers (the static createContextWrapper and findActivity) are inherited unchanged.
 */
public class FragmentComponentManager
    extends dagger.hilt.android.internal.managers.FragmentComponentManager {
  private final Fragment fragment;

  public FragmentComponentManager(Fragment fragment) {
    super(fragment);
    this.fragment = fragment;
  }

  /** Valid once the fragment is attached. */
  @Override
  public Object generatedComponent() {
    return ((GeneratedComponentManager) fragment.requireActivity().getApplication())
        .getGeneratedComponent();
  }
}
