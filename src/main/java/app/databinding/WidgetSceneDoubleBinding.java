/*
 * Gives typed access to the widget_scene_double layout: a CardView split into a left and a right
 * ConstraintLayout, each with its own name TextView, plus a divider, a guideline and a background
 * image. inflate builds the card under an optional parent, and bind resolves the seven child ids
 * in order. bind returns the holder or throws with the first id that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetSceneDoubleBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout flLeft;

  @NonNull
  public final ConstraintLayout flRight;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final ImageView ivCardbackground;

  @NonNull
  public final TextView tvNameLeft;

  @NonNull
  public final TextView tvNameRight;

  private WidgetSceneDoubleBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull View divider, @NonNull ConstraintLayout flLeft, @NonNull ConstraintLayout flRight,
      @NonNull Guideline guideline6, @NonNull ImageView ivCardbackground,
      @NonNull TextView tvNameLeft, @NonNull TextView tvNameRight) {
    this.rootView = rootView;
    this.card = card;
    this.divider = divider;
    this.flLeft = flLeft;
    this.flRight = flRight;
    this.guideline6 = guideline6;
    this.ivCardbackground = ivCardbackground;
    this.tvNameLeft = tvNameLeft;
    this.tvNameRight = tvNameRight;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSceneDoubleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout params because attachToRoot is false; attaching is left to
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_scene_double, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSceneDoubleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns every failed lookup into a jump to the error path, with id still
    // naming that view.
    missingId: {
      // Taken straight from the root, so card can never be the missing view; a non-CardView root
      // throws ClassCastException here, before any lookup.
      CardView card = (CardView) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fl_left;
      ConstraintLayout flLeft = ViewBindings.findChildViewById(rootView, id);
      if (flLeft == null) {
        break missingId;
      }

      id = R.id.fl_right;
      ConstraintLayout flRight = ViewBindings.findChildViewById(rootView, id);
      if (flRight == null) {
        break missingId;
      }

      id = R.id.guideline6;
      // A view with this id that is not a Guideline fails the implicit cast of the generic lookup
      // instead of yielding null.
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.iv_cardBackground;
      ImageView ivCardbackground = ViewBindings.findChildViewById(rootView, id);
      if (ivCardbackground == null) {
        break missingId;
      }

      id = R.id.tv_name_left;
      TextView tvNameLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLeft == null) {
        break missingId;
      }

      id = R.id.tv_name_right;
      TextView tvNameRight = ViewBindings.findChildViewById(rootView, id);
      if (tvNameRight == null) {
        break missingId;
      }

      // Both sides are required: with fl_right missing, bind throws even though the left half was
      // found.
      return new WidgetSceneDoubleBinding((CardView) rootView, card, divider, flLeft, flRight,
          guideline6, ivCardbackground, tvNameLeft, tvNameRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
