package com.velretec.mygrenton.view.briribex.page.statistics.objectselection;

import activity.BaseSettingsFragment;

/**
 * Base for ObjectSelectionFragment: BaseSettingsFragment hands it the application component's
 * view-model factory, as its activity has. The fragment has no injected fields.
 */
public abstract class ObjectSelectionBaseFragment extends BaseSettingsFragment {
  ObjectSelectionBaseFragment() {
  }
}
