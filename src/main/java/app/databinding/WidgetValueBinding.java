/*
 * Binds the widget_value layout, rooted at a CardView, to final fields for a primary layout, an
 * icon, a name, a secondary area with its text and frame, a divider and a guideline. inflate
 * builds the layout and passes its root to bind. bind looks up the eight required views and throws
 * NullPointerException naming the first one missing. The card field holds the root itself, the
 * same object getRoot returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;

public final class WidgetValueBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  @NonNull
  public final CardView card;

  @NonNull
  public final View divider;

  /**
   * Filled from id halfVerticalGl, which differs from the field name, so search by that id when
   * tracing it in the layout.
   */
  @NonNull
  public final Guideline halfVerticalGuideline;

  @NonNull
  public final UnicodeIconView ivIcon;

  /**
   * Required container found under lt_secondary; it must be a ConstraintLayout or bind throws
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout ltSecondary;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSecondary;

  /**
   * Typed FrameLayout; bind finds it under id tv_secondary_fl.
   */
  @NonNull
  public final FrameLayout tvSecondaryFl;

  private WidgetValueBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clPrimary,
      @NonNull CardView card, @NonNull View divider, @NonNull Guideline halfVerticalGuideline,
      @NonNull UnicodeIconView ivIcon, @NonNull ConstraintLayout ltSecondary,
      @NonNull TextView tvName, @NonNull TextView tvSecondary, @NonNull FrameLayout tvSecondaryFl) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.card = card;
    this.divider = divider;
    this.halfVerticalGuideline = halfVerticalGuideline;
    this.ivIcon = ivIcon;
    this.ltSecondary = ltSecondary;
    this.tvName = tvName;
    this.tvSecondary = tvSecondary;
    this.tvSecondaryFl = tvSecondaryFl;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the CardView root itself; parent only supplies layout params.
    View root = inflater.inflate(R.layout.widget_value, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetValueBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Lookups follow field order. If divider and tv_name are both absent, the message names
    // divider.
    missingId: {
      id = R.id.cl_primary;
      ConstraintLayout clPrimary = ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      // The root is cast to CardView rather than looked up, so no id is set; any other root type
      // throws ClassCastException.
      CardView card = (CardView) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.halfVerticalGl;
      // A Guideline is a view in the tree, so it is found like any other child; if it is absent,
      // the block ends.
      Guideline halfVerticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (halfVerticalGuideline == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.lt_secondary;
      ConstraintLayout ltSecondary = ViewBindings.findChildViewById(rootView, id);
      if (ltSecondary == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_secondary;
      TextView tvSecondary = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondary == null) {
        break missingId;
      }

      id = R.id.tv_secondary_fl;
      FrameLayout tvSecondaryFl = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryFl == null) {
        break missingId;
      }

      // Reached only when all eight required views were found.
      return new WidgetValueBinding((CardView) rootView, clPrimary, card, divider,
          halfVerticalGuideline, ivIcon, ltSecondary, tvName, tvSecondary, tvSecondaryFl);
    }
    // id still holds the value stored just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
