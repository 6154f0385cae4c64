/*
 * Binds the widget_contact_sensor layout, whose root is a CardView, to final fields: two nested
 * layouts, an icon view, and a label and value pair. inflate creates the layout, optionally
 * attaches it, and calls bind. bind finds each required id beneath the root or throws
 * NullPointerException naming the first missing one. The card field and getRoot return the same
 * CardView object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;

public final class WidgetContactSensorBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  @NonNull
  public final ConstraintLayout clPrimaryContent;

  /**
   * Same object as rootView; bind casts the root instead of searching for a child.
   */
  @NonNull
  public final CardView card;

  /**
   * Must be a UnicodeIconView; a view of another class under iv_icon_first makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final UnicodeIconView ivIconFirst;

  @NonNull
  public final TextView tvFirstLabel;

  @NonNull
  public final TextView tvFirstValue;

  private WidgetContactSensorBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clPrimary,
      @NonNull ConstraintLayout clPrimaryContent, @NonNull CardView card,
      @NonNull UnicodeIconView ivIconFirst, @NonNull TextView tvFirstLabel,
      @NonNull TextView tvFirstValue) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.clPrimaryContent = clPrimaryContent;
    this.card = card;
    this.ivIconFirst = ivIconFirst;
    this.tvFirstLabel = tvFirstLabel;
    this.tvFirstValue = tvFirstValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetContactSensorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the CardView root that bind expects; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.widget_contact_sensor, parent, false);
    // With attachToParent true, parent must be non-null or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetContactSensorBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Lookups follow field order. If tv_first_label and tv_first_value are both missing, the
    // message names tv_first_label, the earlier lookup.
    missingId: {
      id = R.id.cl_primary;
      ConstraintLayout clPrimary = ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      id = R.id.cl_primary_content;
      ConstraintLayout clPrimaryContent = ViewBindings.findChildViewById(rootView, id);
      if (clPrimaryContent == null) {
        break missingId;
      }

      // The card comes from the root by a cast, not by a lookup, so no id is stored and this step
      // cannot break out; a root that is not a CardView throws ClassCastException.
      CardView card = (CardView) rootView;

      id = R.id.iv_icon_first;
      UnicodeIconView ivIconFirst = ViewBindings.findChildViewById(rootView, id);
      if (ivIconFirst == null) {
        break missingId;
      }

      id = R.id.tv_first_label;
      TextView tvFirstLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstLabel == null) {
        break missingId;
      }

      id = R.id.tv_first_value;
      TextView tvFirstValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstValue == null) {
        break missingId;
      }

      // The first argument and card are the same root view.
      return new WidgetContactSensorBinding((CardView) rootView, clPrimary, clPrimaryContent, card,
          ivIconFirst, tvFirstLabel, tvFirstValue);
    }
    // id holds the required id stored just before the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
