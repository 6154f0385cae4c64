/*
 * Inflates or wraps a layout rooted at a CardView that carries two parallel sets of views, a
 * primary and a secondary icon, name and state, split by a divider and a guideline. bind resolves
 * each by ID into final fields and keeps the root twice, as the private rootView and the public
 * cvFunction. Only the three-argument inflate exists, so callers always state a parent and whether
 * to attach.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;

public final class OnOffDoubleWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  @NonNull
  public final ConstraintLayout clSecondary;

  /**
   * Same object as rootView and getRoot(); it is taken from the root by a cast, not found by ID.
   */
  @NonNull
  public final CardView cvFunction;

  @NonNull
  public final View dividerDouble;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final UnicodeIconView ivIconSecond;

  /**
   * A ConstraintLayout Guideline is a view with an ID, so it must be present in the tree like any
   * widget or bind throws.
   */
  @NonNull
  public final Guideline primaryDoubleValueGuidline;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameSecond;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvStateSecond;

  private OnOffDoubleWidgetBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout clPrimary, @NonNull ConstraintLayout clSecondary,
      @NonNull CardView cvFunction, @NonNull View dividerDouble, @NonNull UnicodeIconView ivIcon,
      @NonNull UnicodeIconView ivIconSecond, @NonNull Guideline primaryDoubleValueGuidline,
      @NonNull TextView tvName, @NonNull TextView tvNameSecond, @NonNull TextView tvState,
      @NonNull TextView tvStateSecond) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.clSecondary = clSecondary;
    this.cvFunction = cvFunction;
    this.dividerDouble = dividerDouble;
    this.ivIcon = ivIcon;
    this.ivIconSecond = ivIconSecond;
    this.primaryDoubleValueGuidline = primaryDoubleValueGuidline;
    this.tvName = tvName;
    this.tvNameSecond = tvNameSecond;
    this.tvState = tvState;
    this.tvStateSecond = tvStateSecond;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnOffDoubleWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the root is added with addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_onoff_double, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnOffDoubleWidgetBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by its resource name.
    int id;
    // Each lookup records its ID in id first, so the exception after a break names the first
    // absent view in this order.
    missingId: {
      id = R.id.cl_primary;
      ConstraintLayout clPrimary = ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      id = R.id.cl_secondary;
      ConstraintLayout clSecondary = ViewBindings.findChildViewById(rootView, id);
      if (clSecondary == null) {
        break missingId;
      }

      // No lookup and no change to id here: the root itself becomes cvFunction. The cast runs only
      // after cl_primary and cl_secondary are found, so with cl_primary missing a
      // NullPointerException naming it comes first, while a non-CardView root with both present
      // fails here with ClassCastException.
      CardView cvFunction = (CardView) rootView;

      id = R.id.divider_double;
      // Held as a plain View, so any view class under divider_double is accepted.
      View dividerDouble = ViewBindings.findChildViewById(rootView, id);
      if (dividerDouble == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      // The generic lookup result is cast on assignment, so a view of another class under iv_icon
      // raises ClassCastException at this line rather than yielding null.
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon_second;
      UnicodeIconView ivIconSecond = ViewBindings.findChildViewById(rootView, id);
      if (ivIconSecond == null) {
        break missingId;
      }

      id = R.id.primary_double_value_guidline;
      Guideline primaryDoubleValueGuidline = ViewBindings.findChildViewById(rootView, id);
      if (primaryDoubleValueGuidline == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_second;
      TextView tvNameSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvNameSecond == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_state_second;
      TextView tvStateSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvStateSecond == null) {
        break missingId;
      }

      return new OnOffDoubleWidgetBinding((CardView) rootView, clPrimary, clSecondary, cvFunction,
          dividerDouble, ivIcon, ivIconSecond, primaryDoubleValueGuidline, tvName, tvNameSecond,
          tvState, tvStateSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
