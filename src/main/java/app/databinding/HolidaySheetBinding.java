/*
 * Holds typed references to the two text views of a holiday sheet rooted in a ConstraintLayout. It
 * has only bind, so the root arrives already inflated. ThermostatSheetBinding calls it on its
 * sheet_holiday_container view, and a missing child then surfaces as this class's
 * NullPointerException, thrown from inside that outer bind.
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
public final class HolidaySheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView holiday;

  @NonNull
  public final TextView targetTemp;

  private HolidaySheetBinding(@NonNull ConstraintLayout rootView, @NonNull TextView holiday,
      @NonNull TextView targetTemp) {
    this.rootView = rootView;
    this.holiday = holiday;
    this.targetTemp = targetTemp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolidaySheetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_thermo_holiday;
      TextView holiday = ViewBindings.findChildViewById(rootView, id);
      if (holiday == null) {
        break missingId;
      }

      // This is the same target-temperature id that HeatUpSheetBinding looks up. Each lookup is
      // confined to the root passed in, so the two sheets resolve their own views.
      id = R.id.tv_thermo_target_temp;
      TextView targetTemp = ViewBindings.findChildViewById(rootView, id);
      if (targetTemp == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new HolidaySheetBinding((ConstraintLayout) rootView, holiday, targetTemp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
