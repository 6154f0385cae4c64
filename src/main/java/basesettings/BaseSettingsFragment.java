package basesettings;

import androidx.lifecycle.ViewModelProvider;

import viewmodels.ViewModelFactoryHelper;

/**
 * Hilt-style base of IntercomSipSettingsFragment: its view models are built by the application
 * component, as its activity's are.
 */
public abstract class BaseSettingsFragment extends activity.BaseSettingsFragment {
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.getDefaultViewModelProviderFactory());
  }
}
