/*
 * Binds the manual sheet's two temperature buttons and its target temperature text from a root
 * inflated elsewhere; there is no inflate method. A missing child stops bind and raises a
 * NullPointerException naming its ID.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the manual-mode sheet, used only through bind; ThermostatSheetBinding binds it on
 * its included container view.
 */
@SuppressWarnings("all")
public final class ManualSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tempDown;

  @NonNull
  public final ImageView tempUp;

  @NonNull
  public final TextView targetTemp;

  private ManualSheetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tempDown,
      @NonNull ImageView tempUp, @NonNull TextView targetTemp) {
    this.rootView = rootView;
    this.tempDown = tempDown;
    this.tempUp = tempUp;
    this.targetTemp = targetTemp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field names are shorter than the IDs: btn_thermo_temp_down goes into tempDown,
      // btn_thermo_temp_up into tempUp, and tv_thermo_target_temp into targetTemp. The error
      // message always shows the ID's resource name.
      id = R.id.btn_thermo_temp_down;
      ImageView tempDown = ViewBindings.findChildViewById(rootView, id);
      if (tempDown == null) {
        break missingId;
      }

      id = R.id.btn_thermo_temp_up;
      ImageView tempUp = ViewBindings.findChildViewById(rootView, id);
      if (tempUp == null) {
        break missingId;
      }

      // The target temperature is checked last, so it is reported only when both buttons were
      // found.
      id = R.id.tv_thermo_target_temp;
      TextView targetTemp = ViewBindings.findChildViewById(rootView, id);
      if (targetTemp == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws.
      return new ManualSheetBinding((ConstraintLayout) rootView, tempDown, tempUp, targetTemp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
