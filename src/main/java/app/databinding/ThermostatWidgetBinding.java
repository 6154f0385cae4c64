/*
 * Binds the thermostat widget card, whose CardView root is exposed as both getRoot and container.
 * bind fetches seven children by id in a fixed order: the cl_primary ConstraintLayout, the icon,
 * the iv_thermo_running ImageView, the secondary FrameLayout, and three text views for tv_name,
 * tv_secondary and tv_state. inflate feeds its freshly inflated root into the same bind, so a
 * layout missing any of these ids fails when the binding is created rather than at first use.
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

import com.velretec.mygrenton.R;
import com.velretec.mygrenton.icons.view.UnicodeIconView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThermostatWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clPrimary;

  @NonNull
  public final CardView container;

  @NonNull
  public final UnicodeIconView ivIcon;

  @NonNull
  public final ImageView ivThermoRunning;

  @NonNull
  public final FrameLayout ltSecondary;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSecondary;

  @NonNull
  public final TextView tvState;

  /**
   * This constructor takes nine views. The first and third are the same CardView, because bind
   * passes rootView and container from one root.
   */
  private ThermostatWidgetBinding(@NonNull CardView rootView, @NonNull ConstraintLayout clPrimary,
      @NonNull CardView container, @NonNull UnicodeIconView ivIcon,
      @NonNull ImageView ivThermoRunning, @NonNull FrameLayout ltSecondary,
      @NonNull TextView tvName, @NonNull TextView tvSecondary, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.clPrimary = clPrimary;
    this.container = container;
    this.ivIcon = ivIcon;
    this.ivThermoRunning = ivThermoRunning;
    this.ltSecondary = ltSecondary;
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
  public static ThermostatWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the card suitable LayoutParams, and returns
    // the card instead of the parent.
    View root = inflater.inflate(R.layout.widget_thermostat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThermostatWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_primary;
      ConstraintLayout clPrimary = ViewBindings.findChildViewById(rootView, id);
      if (clPrimary == null) {
        break missingId;
      }

      // The root is cast right after cl_primary is found. A non-CardView root therefore fails with
      // ClassCastException before the remaining six lookups.
      CardView container = (CardView) rootView;

      id = R.id.iv_icon;
      UnicodeIconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // iv_thermo_running is searched by its own id, separate from iv_icon. A layout that drops it
      // fails here even when the icon is present.
      id = R.id.iv_thermo_running;
      ImageView ivThermoRunning = ViewBindings.findChildViewById(rootView, id);
      if (ivThermoRunning == null) {
        break missingId;
      }

      id = R.id.lt_secondary;
      FrameLayout ltSecondary = ViewBindings.findChildViewById(rootView, id);
      if (ltSecondary == null) {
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

      return new ThermostatWidgetBinding((CardView) rootView, clPrimary, container, ivIcon,
          ivThermoRunning, ltSecondary, tvName, tvSecondary, tvState);
    }
    // With all children present except tv_state, id still holds the tv_state resource, and the
    // message ends with id/tv_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
