/*
 * Holds the views of one button_row card, either after inflating it or by binding an existing
 * card. bind looks up seven children by ID in a fixed order, from cl_primary to tv_state. It
 * either returns them all in one object or throws naming the first ID it could not find. Only the
 * three-argument inflate exists, so callers always say which parent the row is inflated against.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.velretec.mygrenton.icons.view.UnicodeIconView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

/**
 * Every field is final and set once in the constructor, so a binding always refers to the views
 * found when it was created.
 */
public final class ButtonRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  @NonNull
  public final ConstraintLayout clSecondary;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final UnicodeIconView ivSecondary;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSecondary;

  @NonNull
  public final TextView tvState;

  private ButtonRowBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clPrimary, @NonNull ConstraintLayout clSecondary, @NonNull UnicodeIconView ivIcon, @NonNull UnicodeIconView ivSecondary, @NonNull TextView tvName, @NonNull TextView tvSecondary, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.clSecondary = clSecondary;
    this.ivIcon = ivIcon;
    this.ivSecondary = ivSecondary;
    this.tvName = tvName;
    this.tvSecondary = tvSecondary;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params, but attaching is left to the addView below, so bind
    // receives the card itself.
    View root = inflater.inflate(R.layout.button_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in constructor order. If both iv_icon and tv_name are missing, id holds iv_icon
    // when the block is left, so only that ID is reported.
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

      id = R.id.iv_icon;
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_secondary;
      UnicodeIconView ivSecondary = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondary == null) {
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

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // A root other than a CardView makes this cast throw ClassCastException.
      return new ButtonRowBinding((CardView) rootView, clPrimary, clSecondary, ivIcon, ivSecondary, tvName, tvSecondary, tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
