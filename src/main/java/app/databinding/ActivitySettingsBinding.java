/*
 * Gives typed access to the activity_settings layout: a search app bar include with its own
 * binding, a ProgressBar and a FrameLayout container. inflate creates the tree, and bind resolves
 * the three ids in order: app bar first, then the loading bar, then the container. bind returns
 * the holder or throws on the first id that is absent. The root view must be a ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarSearchBinding abl;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final FrameLayout settingsFragment;

  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarSearchBinding abl, @NonNull ProgressBar loading,
      @NonNull FrameLayout settingsFragment) {
    this.rootView = rootView;
    this.abl = abl;
    this.loading = loading;
    this.settingsFragment = settingsFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root carries no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent build layout params while attaching
    // is left to the next step; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // abl is an include. Its root must exist here before AppBarSearchBinding.bind checks its own
      // children.
      id = R.id.abl;
      View abl = ViewBindings.findChildViewById(rootView, id);
      if (abl == null) {
        break missingId;
      }
      AppBarSearchBinding binding_abl = AppBarSearchBinding.bind(abl);

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.settings_fragment;
      FrameLayout settingsFragment = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragment == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((ConstraintLayout) rootView, binding_abl, loading,
          settingsFragment);
    }
    // id holds the last id tried, so a layout lacking only settings_fragment reports that name
    // after abl and loading were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
