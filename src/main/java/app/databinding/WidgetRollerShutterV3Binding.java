/*
 * Gives typed access to the widget_roller_shutter_v3 layout: a CardView holding up and down
 * ImageViews, icon views, name and state TextViews, several containers, a divider and a guideline.
 * inflate creates the card under an optional parent, and bind resolves the twelve child ids one by
 * one. bind returns the holder with all thirteen views or throws with the first id not found. The
 * root is both the binding root and the card field.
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

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetRollerShutterV3Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView btDown;

  @NonNull
  public final ImageView btUp;

  @NonNull
  public final ConstraintLayout clPrimary;

  /**
   * Holds the same object as rootView, taken from the root rather than found by id.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final View dividerFirst;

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

  private WidgetRollerShutterV3Binding(@NonNull CardView rootView, @NonNull ImageView btDown,
      @NonNull ImageView btUp, @NonNull ConstraintLayout clPrimary, @NonNull CardView card,
      @NonNull View dividerFirst, @NonNull Guideline guideline3, @NonNull UnicodeIconView icSettings,
      @NonNull UnicodeIconView ivIcon, @NonNull ConstraintLayout lcThird,
      @NonNull FrameLayout ltSecondary, @NonNull ConstraintLayout mainConstrain,
      @NonNull TextView tvName, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.btDown = btDown;
    this.btUp = btUp;
    this.clPrimary = clPrimary;
    this.card = card;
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
  public static WidgetRollerShutterV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params because attachToRoot is false; attachToParent true
    // then adds the card and requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_roller_shutter_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRollerShutterV3Binding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order written, and a missing view exits the block at once. Later ids are
    // not looked up, so the message names the first gap, e.g. bt_down when both buttons are
    // absent.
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

      // Placed between lookups but needs no id, since the root is the card. A root that is not a
      // CardView fails here with ClassCastException, after the first three lookups succeed.
      CardView card = (CardView) rootView;

      id = R.id.divider_first;
      View dividerFirst = ViewBindings.findChildViewById(rootView, id);
      if (dividerFirst == null) {
        break missingId;
      }

      id = R.id.guideline3;
      // Found with the same generic lookup; a view with this id that is not a Guideline fails the
      // implicit cast rather than returning null.
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.ic_settings;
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

      // The root is passed twice, once cast as the binding root and once as card, so both fields
      // refer to one view.
      return new WidgetRollerShutterV3Binding((CardView) rootView, btDown, btUp, clPrimary, card,
          dividerFirst, guideline3, icSettings, ivIcon, lcThird, ltSecondary, mainConstrain,
          tvName, tvState);
    }
    // Reached only through break; resolves the id still held in id to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
