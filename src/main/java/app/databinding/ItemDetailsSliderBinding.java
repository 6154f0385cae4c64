/*
 * Gives typed access to the item_details_slider layout: a seek bar for a component value and two
 * TextViews for its name and value. inflate creates the tree under an optional parent and hands it
 * to bind. bind resolves the seek bar, then the name, then the value, and throws with the first
 * missing id; the root must be a ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemDetailsSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatSeekBar sbComponentValue;

  @NonNull
  public final TextView tvComponentName;

  @NonNull
  public final TextView tvComponentValue;

  private ItemDetailsSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatSeekBar sbComponentValue, @NonNull TextView tvComponentName,
      @NonNull TextView tvComponentValue) {
    this.rootView = rootView;
    this.sbComponentValue = sbComponentValue;
    this.tvComponentName = tvComponentName;
    this.tvComponentValue = tvComponentValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailsSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here since attachToRoot is false; attachment is done by
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_details_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailsSliderBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in field order, so if both TextViews are missing the message names
    // tv_component_name, the first one tried.
    missingId: {
      id = R.id.sb_component_value;
      AppCompatSeekBar sbComponentValue = ViewBindings.findChildViewById(rootView, id);
      if (sbComponentValue == null) {
        break missingId;
      }

      id = R.id.tv_component_name;
      TextView tvComponentName = ViewBindings.findChildViewById(rootView, id);
      if (tvComponentName == null) {
        break missingId;
      }

      id = R.id.tv_component_value;
      TextView tvComponentValue = ViewBindings.findChildViewById(rootView, id);
      if (tvComponentValue == null) {
        break missingId;
      }

      return new ItemDetailsSliderBinding((ConstraintLayout) rootView, sbComponentValue,
          tvComponentName, tvComponentValue);
    }
    // getResourceName turns the int id into its resource name so the message shows a readable name
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
