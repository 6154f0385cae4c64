/*
 * Gives typed access to the item_connection_type layout, a CardView holding a tick ImageView and a
 * name TextView. inflate builds the tree under an optional parent, and bind resolves the children,
 * throwing with the resource name of the first missing one.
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

public final class ItemConnectionTypeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView rbTick;

  @NonNull
  public final TextView tvName;

  private ItemConnectionTypeBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView rbTick, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.rbTick = rbTick;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectionTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.item_connection_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectionTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the card, so it needs no lookup and cannot be missing; a root of
      // another type fails this cast with ClassCastException. cardView and rootView end up as the
      // same object.
      CardView cardView = (CardView) rootView;

      id = R.id.rb_tick;
      ImageView rbTick = ViewBindings.findChildViewById(rootView, id);
      if (rbTick == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemConnectionTypeBinding((CardView) rootView, cardView, rbTick, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
