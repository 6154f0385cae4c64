/*
 * Inflates or wraps a ConstraintLayout-rooted layout and resolves three required TextViews by ID
 * into final fields. Both inflate overloads end in bind, which either returns a binding with all
 * three set or throws naming the first absent ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velretec.mygrenton.R;

public final class OutgoingCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView hangUp;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private OutgoingCallBinding(@NonNull ConstraintLayout rootView, @NonNull TextView hangUp,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.hangUp = hangUp;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutgoingCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with attachToParent false: no container supplies layout params and addView is
    // never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OutgoingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand only on request, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_outgoing_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutgoingCallBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so a missing view can be reported by its resource name.
    int id;
    // Order is hang_up, subtitle, title; with hang_up and subtitle present but title absent, id
    // still holds the title ID when the break reaches the message.
    missingId: {
      id = R.id.hang_up;
      TextView hangUp = ViewBindings.findChildViewById(rootView, id);
      if (hangUp == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast comes after the lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only once all three children are found.
      return new OutgoingCallBinding((ConstraintLayout) rootView, hangUp, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
