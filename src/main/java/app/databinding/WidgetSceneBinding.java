/*
 * Gives typed access to the widget_scene layout, a CardView holding a background ImageView and a
 * name TextView. inflate builds the card under an optional parent, and bind resolves the two
 * children, returning the holder or throwing with the first missing id.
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

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetSceneBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView ivCardbackground;

  @NonNull
  public final TextView tvName;

  private WidgetSceneBinding(@NonNull CardView rootView, @NonNull CardView card,
      @NonNull ImageView ivCardbackground, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.card = card;
    this.ivCardbackground = ivCardbackground;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; attachToParent true then
    // adds the card and requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSceneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the card and needs no lookup; it must be a CardView or this cast throws. card
      // and rootView hold the same object.
      CardView card = (CardView) rootView;

      // The id is spelled iv_cardBackground while the field is ivCardbackground; only the id has
      // to match the layout.
      id = R.id.iv_cardBackground;
      ImageView ivCardbackground = ViewBindings.findChildViewById(rootView, id);
      if (ivCardbackground == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new WidgetSceneBinding((CardView) rootView, card, ivCardbackground, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
