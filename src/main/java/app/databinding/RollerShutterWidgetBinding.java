/*
 * Inflates or wraps a CardView-rooted layout with up and down image views, an icon, a settings
 * icon, name and state text, several nested layouts, a divider and a guideline, resolving twelve
 * of them by ID into final fields. The root is kept twice, privately as rootView and publicly as
 * cvFunction. Only the three-argument inflate exists, and it ends in bind, the single place where
 * views are looked up.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;

public final class RollerShutterWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView btDown;

  @NonNull
  public final ImageView btUp;

  @NonNull
  public final ConstraintLayout clPrimary;

  /**
   * Same object as getRoot(); bind takes it from the root by a cast.
   */
  @NonNull
  public final CardView cvFunction;

  /**
   * Typed as plain View, so the divider_first entry may be any view class.
   */
  @NonNull
  public final View dividerFirst;

  /**
   * A Guideline is a view with an ID, so the layout must contain it or bind throws as for any
   * other missing child.
   */
  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final UnicodeIconView icSettings;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final ConstraintLayout lcThird;

  @NonNull
  public final FrameLayout ltSecondary;

  @NonNull
  public final ConstraintLayout mainConstrain;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  private RollerShutterWidgetBinding(@NonNull CardView rootView, @NonNull ImageView btDown,
      @NonNull ImageView btUp, @NonNull ConstraintLayout clPrimary, @NonNull CardView cvFunction,
      @NonNull View dividerFirst, @NonNull Guideline guideline3,
      @NonNull UnicodeIconView icSettings, @NonNull UnicodeIconView ivIcon,
      @NonNull ConstraintLayout lcThird, @NonNull FrameLayout ltSecondary,
      @NonNull ConstraintLayout mainConstrain, @NonNull TextView tvName, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.btDown = btDown;
    this.btUp = btUp;
    this.clPrimary = clPrimary;
    this.cvFunction = cvFunction;
    this.dividerFirst = dividerFirst;
    this.guideline3 = guideline3;
    this.icSettings = icSettings;
    this.ivIcon = ivIcon;
    this.lcThird = lcThird;
    this.ltSecondary = ltSecondary;
    this.mainConstrain = mainConstrain;
    this.tvName = tvName;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RollerShutterWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true addView attaches the root, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_roller_shutter_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RollerShutterWidgetBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by its resource name.
    int id;
    // Twelve lookups in declaration order, each preceded by storing its ID, so a break leaves id
    // at the first failure: with bt_down, bt_up and cl_primary present and divider_first absent,
    // the message names divider_first.
    missingId: {
      id = R.id.bt_down;
      ImageView btDown = ViewBindings.findChildViewById(rootView, id);
      if (btDown == null) {
        break missingId;
      }

      id = R.id.bt_up;
      ImageView btUp = ViewBindings.findChildViewById(rootView, id);
      if (btUp == null) {
        break missingId;
      }

      id = R.id.cl_primary;
      ConstraintLayout clPrimary = ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      // The root becomes cvFunction without a lookup and id is not touched; because the cast
      // follows three lookups, a missing bt_down is reported first, while a non-CardView root with
      // those three present throws ClassCastException here.
      CardView cvFunction = (CardView) rootView;

      id = R.id.divider_first;
      View dividerFirst = ViewBindings.findChildViewById(rootView, id);
      if (dividerFirst == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.ic_settings;
      // Both ic_settings and iv_icon must be UnicodeIconView; another class under either ID fails
      // the generic cast on assignment with ClassCastException instead of returning null.
      UnicodeIconView icSettings = ViewBindings.findChildViewById(rootView, id);
      if (icSettings == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.lc_third;
      ConstraintLayout lcThird = ViewBindings.findChildViewById(rootView, id);
      if (lcThird == null) {
        break missingId;
      }

      id = R.id.lt_secondary;
      FrameLayout ltSecondary = ViewBindings.findChildViewById(rootView, id);
      if (ltSecondary == null) {
        break missingId;
      }

      id = R.id.main_constrain;
      ConstraintLayout mainConstrain = ViewBindings.findChildViewById(rootView, id);
      if (mainConstrain == null) {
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

      return new RollerShutterWidgetBinding((CardView) rootView, btDown, btUp, clPrimary, cvFunction,
          dividerFirst, guideline3, icSettings, ivIcon, lcThird, ltSecondary, mainConstrain, tvName,
          tvState);
    }
    // Reached only through a break; getResourceName expands the integer ID to its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
