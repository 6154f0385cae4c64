/*
 * Gives typed access to the item_statistics_summary layout: an info ImageView and three TextViews
 * for a label, a unit and a value. inflate builds the tree, and bind resolves the four children in
 * that order. bind returns the holder only when all exist and otherwise throws with the first
 * missing id's name. The root must be a ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemStatisticsSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView value;

  private ItemStatisticsSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView infoIcon, @NonNull TextView label, @NonNull TextView unit,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.infoIcon = infoIcon;
    this.label = label;
    this.unit = unit;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatisticsSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params and attachment happens
    // below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_statistics_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatisticsSummaryBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so when the block is left by break it holds the id
    // that was not found; with label and unit both absent, label is reported.
    missingId: {
      id = R.id.infoIcon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new ItemStatisticsSummaryBinding((ConstraintLayout) rootView, infoIcon, label, unit,
          value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
