/*
 * Wraps the switch row layout: a card with two inner constraint panels, two icon views and a text.
 * inflate builds it detached, attaches it on request and calls bind. bind resolves the children in
 * order, takes the card root itself as cvWidget, and throws a NullPointerException naming the
 * first absent id.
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

public final class SwitchRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  @NonNull
  public final ConstraintLayout clSecondary;

  @NonNull
  public final CardView cvWidget;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final UnicodeIconView ivSecondIcon;

  @NonNull
  public final TextView tvText;

  private SwitchRowBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clPrimary, @NonNull ConstraintLayout clSecondary, @NonNull CardView cvWidget, @NonNull UnicodeIconView ivIcon, @NonNull UnicodeIconView ivSecondIcon, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.clSecondary = clSecondary;
    this.cvWidget = cvWidget;
    this.ivIcon = ivIcon;
    this.ivSecondIcon = ivSecondIcon;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is added to only when attachToParent is true, and must then be non-null.
    View root = inflater.inflate(R.layout.switch_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchRowBinding bind(@NonNull View rootView) {
    int id;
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

      // The root card doubles as cvWidget, so the field and getRoot return the same object and
      // this step has no lookup that can fail. Its cast falls between the child lookups, so a root
      // that is not a CardView fails with ClassCastException only after cl_primary and
      // cl_secondary were found.
      CardView cvWidget = (CardView) rootView;

      id = R.id.iv_icon;
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_second_icon;
      UnicodeIconView ivSecondIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondIcon == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new SwitchRowBinding((CardView) rootView, clPrimary, clSecondary, cvWidget, ivIcon, ivSecondIcon, tvText);
    }
    // This is reached only by a break, and id holds the last attempted lookup. For example, it
    // names iv_second_icon when the first icon was found but the second was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
