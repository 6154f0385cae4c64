/*
 * Binds the fragment_setting_options layout, which exposes a single RecyclerView under a
 * ConstraintLayout root; bind checks that one ID and throws NullPointerException naming it if
 * absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvAcSettings;

  private SettingOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvAcSettings) {
    this.rootView = rootView;
    this.rvAcSettings = rvAcSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated ConstraintLayout, not the parent, is returned and
    // bound.
    View root = inflater.inflate(R.layout.fragment_setting_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout must hold a RecyclerView or subclass under this ID, or the assignment throws
      // ClassCastException.
      id = R.id.rv_ac_settings;
      RecyclerView rvAcSettings = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvAcSettings == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout raises ClassCastException at this cast.
      return new SettingOptionsBinding((ConstraintLayout) rootView, rvAcSettings);
    }
    // Reachable only when the RecyclerView lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
