/*
 * Exposes the thermostat screen's addNewScheduleButton and scheduleContainer RecyclerView over a
 * ConstraintLayout root. The field set and ids match the schedule screen binding, but inflate here
 * uses the thermostat fragment layout. bind resolves both children and throws if either is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.mygrenton.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThermostatMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addNewScheduleButton;

  @NonNull
  public final RecyclerView scheduleContainer;

  private ThermostatMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addNewScheduleButton, @NonNull RecyclerView scheduleContainer) {
    this.rootView = rootView;
    this.addNewScheduleButton = addNewScheduleButton;
    this.scheduleContainer = scheduleContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThermostatMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to derive LayoutParams for the root. Attaching happens below, and
    // only when requested.
    View root = inflater.inflate(R.layout.thermostat_main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThermostatMainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first failure. A missing button means scheduleContainer is never
    // searched, and the error names the button.
    missingId: {
      id = R.id.addNewScheduleButton;
      Button addNewScheduleButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewScheduleButton == null) {
        break missingId;
      }

      id = R.id.scheduleContainer;
      RecyclerView scheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleContainer == null) {
        break missingId;
      }

      return new ThermostatMainBinding((ConstraintLayout) rootView, addNewScheduleButton,
          scheduleContainer);
    }
    // getResourceName turns the failing id into a readable package:id/name string for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
