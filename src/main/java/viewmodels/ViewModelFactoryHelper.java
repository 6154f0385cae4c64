package viewmodels;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * The view-model factory of an activity: the application component builds each view model that it
 * knows, with its dependencies; any other goes to the activity's default factory.
 */
public final class ViewModelFactoryHelper {
  private ViewModelFactoryHelper() {
  }

  public static ViewModelProvider.Factory getActivityFactory(
      Activity activity, ViewModelProvider.Factory delegateFactory) {
    return HiltViewModelFactory.createInternal(activity, delegateFactory);
  }
}
