/*
 * Binds the widget_multi_sensor layout, a CardView root containing a title, a divider, a click
 * target and a RecyclerView. inflate takes a parent and an attach flag and hands the inflated root
 * to bind, which reuses the root as cardView and looks up the four children by ID, throwing a
 * NullPointerException with the resource name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MultiSensorWidgetBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Held as a plain View, so the layout may use any view class under this ID without a cast
   * failure; the same holds for multiSensorClick.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View multiSensorClick;

  @NonNull
  public final RecyclerView sensorContainer;

  @NonNull
  public final TextView tvTitle;

  private MultiSensorWidgetBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull View divider, @NonNull View multiSensorClick,
      @NonNull RecyclerView sensorContainer, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.divider = divider;
    this.multiSensorClick = multiSensorClick;
    this.sensorContainer = sensorContainer;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiSensorWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_multi_sensor, parent, false);
    if (attachToParent) {
      // addView on a null parent fails, so attachToParent true requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiSensorWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException before any ID is checked.
      CardView cardView = (CardView) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.multi_sensor_click;
      View multiSensorClick = ViewBindings.findChildViewById(rootView, id);
      if (multiSensorClick == null) {
        break missingId;
      }

      id = R.id.sensorContainer;
      RecyclerView sensorContainer = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (sensorContainer == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MultiSensorWidgetBinding((CardView) rootView, cardView, divider, multiSensorClick,
          sensorContainer, tvTitle);
    }
    // With divider present but multi_sensor_click absent, id was last set to
    // R.id.multi_sensor_click and the message ends in id/multi_sensor_click.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
