package com.velretec.mygrenton.view.briribex.page.statistics.objectselection;

import androidx.lifecycle.ViewModelProvider;

import activity.BaseSettingsFragment;
import viewmodels.ViewModelFactoryHelper;

/**
 * Base for ObjectSelectionFragment: its view models are built by the application component, as
 * its activity's are. The fragment has no injected fields.
 */
public abstract class ObjectSelectionBaseFragment extends BaseSettingsFragment {
  ObjectSelectionBaseFragment() {
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactoryHelper.getActivityFactory(requireActivity(), super.getDefaultViewModelProviderFactory());
  }
}
