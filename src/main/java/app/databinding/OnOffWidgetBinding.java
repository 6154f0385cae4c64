/*
 * Binds the widget_onoff layout: a CardView root with a primary ConstraintLayout, an icon view,
 * and name and state texts. bind verifies the four child IDs in order, reuses the root as
 * cardView, and only then calls the private constructor; any absent ID ends in a
 * NullPointerException carrying its resource name.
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

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OnOffWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  /**
   * Refers to the same CardView as the root returned by getRoot.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  private OnOffWidgetBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clPrimary,
      @NonNull CardView cardView, @NonNull UnicodeIconView ivIcon, @NonNull TextView tvName,
      @NonNull TextView tvState) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.cardView = cardView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnOffWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the return value is the CardView root and not the parent.
    View root = inflater.inflate(R.layout.widget_onoff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnOffWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_primary;
      ConstraintLayout clPrimary = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      // No lookup or null check: the root is always present, and only its type is enforced by this
      // cast.
      CardView cardView = (CardView) rootView;

      id = R.id.iv_icon;
      UnicodeIconView ivIcon = (UnicodeIconView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Last required lookup; passing it means every constructor argument is non-null.
      id = R.id.tv_state;
      TextView tvState = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      return new OnOffWidgetBinding((CardView) rootView, clPrimary, cardView, ivIcon, tvName,
          tvState);
    }
    // id still holds the value set just before the failing lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
