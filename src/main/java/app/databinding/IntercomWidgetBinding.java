/*
 * Holds the views of the widget_intercom layout, whose root is a CardView, behind typed final
 * fields. Only the three-argument inflate is offered, so callers always state a parent or null and
 * whether to attach. bind checks five child IDs in order and reuses the root as the cardView
 * field; the first missing ID aborts construction with a NullPointerException carrying its
 * resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IntercomWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  /**
   * Same object as the private root returned by getRoot, exposed publicly under this name.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final ImageView ivSecondary;

  @NonNull
  public final FrameLayout ltSecondary;

  @NonNull
  public final TextView tvName;

  private IntercomWidgetBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clPrimary,
      @NonNull CardView cardView, @NonNull UnicodeIconView ivIcon, @NonNull ImageView ivSecondary,
      @NonNull FrameLayout ltSecondary, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.cardView = cardView;
    this.ivIcon = ivIcon;
    this.ivSecondary = ivSecondary;
    this.ltSecondary = ltSecondary;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static IntercomWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the CardView itself; attaching happens
    // afterwards through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_intercom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntercomWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_primary;
      ConstraintLayout clPrimary = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, so it cannot be missing; only a root that is
      // not a CardView fails, at this cast.
      CardView cardView = (CardView) rootView;

      id = R.id.iv_icon;
      // The layout must declare a UnicodeIconView or subclass under this ID, or the assignment
      // throws ClassCastException.
      UnicodeIconView ivIcon = (UnicodeIconView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_secondary;
      ImageView ivSecondary = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSecondary == null) {
        break missingId;
      }

      id = R.id.lt_secondary;
      FrameLayout ltSecondary = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (ltSecondary == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new IntercomWidgetBinding((CardView) rootView, clPrimary, cardView, ivIcon, ivSecondary,
          ltSecondary, tvName);
    }
    // Reached only through a break; id holds the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
