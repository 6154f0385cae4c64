/*
 * Binds one sensor item layout: an inner ConstraintLayout, a UnicodeIconView, and the tv_name and
 * tv_state text views. inflate creates the item, optionally adds it to parent, and then calls
 * bind. bind finds each child by id under the root and builds the holder only when all four exist.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SensorItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  private SensorItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPrimary, @NonNull UnicodeIconView ivIcon,
      @NonNull TextView tvName, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SensorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching sizes the root from the parent's LayoutParams
    // type. Adding the root is left to the caller or to the branch below.
    View root = inflater.inflate(R.layout.sensor_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SensorItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // cl_primary is a child separate from the root. Both are ConstraintLayouts, but only the
      // root is returned by getRoot.
      id = R.id.cl_primary;
      ConstraintLayout clPrimary = ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      // The lookup is generic, so its result is assigned straight to UnicodeIconView. A view with
      // this id but of another class fails with ClassCastException here, not with the missing-view
      // message.
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      return new SensorItemBinding((ConstraintLayout) rootView, clPrimary, ivIcon, tvName, tvState);
    }
    // The resource name is resolved only on this failure path. A found view never costs a name
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
