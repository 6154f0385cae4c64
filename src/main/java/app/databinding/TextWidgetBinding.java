/*
 * Binds the text widget card. Its CardView root is exposed both through getRoot and the container
 * field, alongside the cl_primary ConstraintLayout, a UnicodeIconView and the tv_name text view.
 * inflate builds the tree, and bind checks the three children by id, throwing for the first one
 * missing.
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

public final class TextWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  @NonNull
  public final CardView container;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final TextView tvName;

  private TextWidgetBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clPrimary,
      @NonNull CardView container, @NonNull UnicodeIconView ivIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.container = container;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the card as the value handed to bind. The parent,
    // if given, only shapes the card's LayoutParams.
    View root = inflater.inflate(R.layout.widget_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_primary;
      ConstraintLayout clPrimary = ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      // This cast runs after cl_primary is found and before iv_icon is searched. A root that is
      // not a CardView fails here with ClassCastException, not the missing-view message.
      CardView container = (CardView) rootView;

      id = R.id.iv_icon;
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // container and the first argument come from the same root, so the holder stores one card in
      // two fields.
      return new TextWidgetBinding((CardView) rootView, clPrimary, container, ivIcon, tvName);
    }
    // If cl_primary and iv_icon exist but tv_name does not, the message names the tv_name
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
