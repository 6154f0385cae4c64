/*
 * Wraps the scene row layout, whose root card is itself exposed as cvWidget, and resolves the
 * icon, snapshot image and name text children. inflate builds the card detached, adds it to the
 * parent only on request, then calls bind. bind checks the three children in order and throws a
 * NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.velretec.mygrenton.icons.view.UnicodeIconView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

/**
 * Every field is set once in the private constructor, so an instance exists only after bind has
 * found all three children.
 */
public final class SceneRowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cvWidget;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final ImageView ivSnapshot;

  @NonNull
  public final TextView tvName;

  private SceneRowBinding(@NonNull CardView rootView, @NonNull CardView cvWidget, @NonNull UnicodeIconView ivIcon, @NonNull ImageView ivSnapshot, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cvWidget = cvWidget;
    this.ivIcon = ivIcon;
    this.ivSnapshot = ivSnapshot;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SceneRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent must be non-null when attachToParent is true, since it is then used for addView.
    View root = inflater.inflate(R.layout.scene_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SceneRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the card itself, so cvWidget needs no lookup and cannot be absent; it and
      // rootView are the same object, and a root that is not a CardView fails here with
      // ClassCastException.
      CardView cvWidget = (CardView) rootView;

      id = R.id.iv_icon;
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_snapshot;
      ImageView ivSnapshot = ViewBindings.findChildViewById(rootView, id);
      if (ivSnapshot == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new SceneRowBinding((CardView) rootView, cvWidget, ivIcon, ivSnapshot, tvName);
    }
    // getResourceName turns the failing id into its resource name, so a row without tv_name is
    // reported by that name rather than by a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
