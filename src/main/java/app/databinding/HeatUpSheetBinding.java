/*
 * Holds typed references to the two text views of a heat-up sheet whose root is a
 * ConstraintLayout. Only bind is offered, so the caller supplies a root that is already inflated;
 * ThermostatSheetBinding uses it on its sheet_heat_up_container view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class HeatUpSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView heatUp;

  @NonNull
  public final TextView targetTemp;

  private HeatUpSheetBinding(@NonNull ConstraintLayout rootView, @NonNull TextView heatUp,
      @NonNull TextView targetTemp) {
    this.rootView = rootView;
    this.heatUp = heatUp;
    this.targetTemp = targetTemp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeatUpSheetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so when both views are missing the error names
      // tv_thermo_heat_up.
      id = R.id.tv_thermo_heat_up;
      TextView heatUp = ViewBindings.findChildViewById(rootView, id);
      if (heatUp == null) {
        break missingId;
      }

      id = R.id.tv_thermo_target_temp;
      TextView targetTemp = ViewBindings.findChildViewById(rootView, id);
      if (targetTemp == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new HeatUpSheetBinding((ConstraintLayout) rootView, heatUp, targetTemp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
