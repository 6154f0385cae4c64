/*
 * Holds typed references to the widget_thermostat_sheet layout: buttons and their inner icons and
 * texts, a fan_speed_container, name and secondary texts, a ViewFlipper and five nested sheets.
 * inflate builds the layout and passes the root to bind. bind looks up twenty-two plain views and
 * five sheet containers by id. For each container it calls that sheet binding's own bind, so a
 * nested sheet is fully checked before the next outer lookup runs. The first failure, outer or
 * nested, throws a NullPointerException and no binding is returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velretec.mygrenton.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class ThermostatSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Several controls come as a container plus inner views with their own ids; for example, btnAuto
   * is a LinearLayout, while btnAutoIv and btnAutoOn are separate fields.
   */
  @NonNull
  public final LinearLayout btnAuto;

  @NonNull
  public final ImageView btnAutoIv;

  @NonNull
  public final TextView btnAutoOn;

  @NonNull
  public final ImageView btnCool;

  @NonNull
  public final ImageView btnHigh;

  @NonNull
  public final LinearLayout btnLow;

  @NonNull
  public final ImageView btnLowIv;

  @NonNull
  public final TextView btnLowOn;

  /**
   * btnManual, btnOff and btnScheduled are FrameLayouts. Their inner views are separate fields, so
   * the inner text or icon is reached through btnManualTv, btnOffTv or btnScheduledTv.
   */
  @NonNull
  public final FrameLayout btnManual;

  @NonNull
  public final TextView btnManualTv;

  @NonNull
  public final ImageView btnMedium;

  @NonNull
  public final FrameLayout btnOff;

  @NonNull
  public final ImageView btnOffTv;

  @NonNull
  public final FrameLayout btnScheduled;

  @NonNull
  public final TextView btnScheduledTv;

  @NonNull
  public final ImageView btnWarm;

  @NonNull
  public final LinearLayout fanSpeedContainer;

  @NonNull
  public final TextView ivCurrent;

  @NonNull
  public final ImageView ivThermoRunning;

  /**
   * The five sheet fields hold whole child bindings rather than views; each sheet's own root is
   * reachable through that binding's getRoot.
   */
  @NonNull
  public final HeatUpSheetBinding sheetHeatUpContainer;

  @NonNull
  public final HolidaySheetBinding sheetHolidayContainer;

  @NonNull
  public final ManualSheetBinding sheetManualContainer;

  @NonNull
  public final OffSheetBinding sheetOffContainer;

  @NonNull
  public final ScheduledSheetBinding sheetScheduledContainer;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSecondary;

  /**
   * A ViewFlipper shows one child at a time; which children it holds is set by the layout, not by
   * this class.
   */
  @NonNull
  public final ViewFlipper vfContent;

  /**
   * The constructor is private, so instances come only from bind, which has checked that every
   * argument was found.
   */
  private ThermostatSheetBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnAuto,
      @NonNull ImageView btnAutoIv, @NonNull TextView btnAutoOn, @NonNull ImageView btnCool,
      @NonNull ImageView btnHigh, @NonNull LinearLayout btnLow, @NonNull ImageView btnLowIv,
      @NonNull TextView btnLowOn, @NonNull FrameLayout btnManual, @NonNull TextView btnManualTv,
      @NonNull ImageView btnMedium, @NonNull FrameLayout btnOff, @NonNull ImageView btnOffTv,
      @NonNull FrameLayout btnScheduled, @NonNull TextView btnScheduledTv,
      @NonNull ImageView btnWarm, @NonNull LinearLayout fanSpeedContainer,
      @NonNull TextView ivCurrent, @NonNull ImageView ivThermoRunning,
      @NonNull HeatUpSheetBinding sheetHeatUpContainer,
      @NonNull HolidaySheetBinding sheetHolidayContainer,
      @NonNull ManualSheetBinding sheetManualContainer, @NonNull OffSheetBinding sheetOffContainer,
      @NonNull ScheduledSheetBinding sheetScheduledContainer, @NonNull TextView tvName,
      @NonNull TextView tvSecondary, @NonNull ViewFlipper vfContent) {
    this.rootView = rootView;
    this.btnAuto = btnAuto;
    this.btnAutoIv = btnAutoIv;
    this.btnAutoOn = btnAutoOn;
    this.btnCool = btnCool;
    this.btnHigh = btnHigh;
    this.btnLow = btnLow;
    this.btnLowIv = btnLowIv;
    this.btnLowOn = btnLowOn;
    this.btnManual = btnManual;
    this.btnManualTv = btnManualTv;
    this.btnMedium = btnMedium;
    this.btnOff = btnOff;
    this.btnOffTv = btnOffTv;
    this.btnScheduled = btnScheduled;
    this.btnScheduledTv = btnScheduledTv;
    this.btnWarm = btnWarm;
    this.fanSpeedContainer = fanSpeedContainer;
    this.ivCurrent = ivCurrent;
    this.ivThermoRunning = ivThermoRunning;
    this.sheetHeatUpContainer = sheetHeatUpContainer;
    this.sheetHolidayContainer = sheetHolidayContainer;
    this.sheetManualContainer = sheetManualContainer;
    this.sheetOffContainer = sheetOffContainer;
    this.sheetScheduledContainer = sheetScheduledContainer;
    this.tvName = tvName;
    this.tvSecondary = tvSecondary;
    this.vfContent = vfContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThermostatSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with no parent, so the root is returned detached and without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThermostatSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return value is the layout's own root, which bind needs;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.widget_thermostat_sheet, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThermostatSheetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run strictly in this order; when several views are missing, only the first one
      // reached is named in the exception.
      id = R.id.btn_auto;
      LinearLayout btnAuto = ViewBindings.findChildViewById(rootView, id);
      if (btnAuto == null) {
        break missingId;
      }

      id = R.id.btn_auto_iv;
      ImageView btnAutoIv = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoIv == null) {
        break missingId;
      }

      id = R.id.btn_auto_on;
      TextView btnAutoOn = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoOn == null) {
        break missingId;
      }

      id = R.id.btn_cool;
      ImageView btnCool = ViewBindings.findChildViewById(rootView, id);
      if (btnCool == null) {
        break missingId;
      }

      id = R.id.btn_high;
      ImageView btnHigh = ViewBindings.findChildViewById(rootView, id);
      if (btnHigh == null) {
        break missingId;
      }

      id = R.id.btn_low;
      LinearLayout btnLow = ViewBindings.findChildViewById(rootView, id);
      if (btnLow == null) {
        break missingId;
      }

      id = R.id.btn_low_iv;
      ImageView btnLowIv = ViewBindings.findChildViewById(rootView, id);
      if (btnLowIv == null) {
        break missingId;
      }

      id = R.id.btn_low_on;
      TextView btnLowOn = ViewBindings.findChildViewById(rootView, id);
      if (btnLowOn == null) {
        break missingId;
      }

      id = R.id.btn_manual;
      FrameLayout btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btn_manual_tv;
      TextView btnManualTv = ViewBindings.findChildViewById(rootView, id);
      if (btnManualTv == null) {
        break missingId;
      }

      id = R.id.btn_medium;
      ImageView btnMedium = ViewBindings.findChildViewById(rootView, id);
      if (btnMedium == null) {
        break missingId;
      }

      id = R.id.btn_off;
      FrameLayout btnOff = ViewBindings.findChildViewById(rootView, id);
      if (btnOff == null) {
        break missingId;
      }

      id = R.id.btn_off_tv;
      ImageView btnOffTv = ViewBindings.findChildViewById(rootView, id);
      if (btnOffTv == null) {
        break missingId;
      }

      id = R.id.btn_scheduled;
      FrameLayout btnScheduled = ViewBindings.findChildViewById(rootView, id);
      if (btnScheduled == null) {
        break missingId;
      }

      id = R.id.btn_scheduled_tv;
      TextView btnScheduledTv = ViewBindings.findChildViewById(rootView, id);
      if (btnScheduledTv == null) {
        break missingId;
      }

      id = R.id.btn_warm;
      ImageView btnWarm = ViewBindings.findChildViewById(rootView, id);
      if (btnWarm == null) {
        break missingId;
      }

      id = R.id.fan_speed_container;
      LinearLayout fanSpeedContainer = ViewBindings.findChildViewById(rootView, id);
      if (fanSpeedContainer == null) {
        break missingId;
      }

      // ivCurrent is bound as a TextView. The generic lookup result is cast to the declared local
      // type, so a view of another type in the layout throws ClassCastException at this
      // assignment.
      id = R.id.iv_current;
      TextView ivCurrent = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrent == null) {
        break missingId;
      }

      id = R.id.iv_thermo_running;
      ImageView ivThermoRunning = ViewBindings.findChildViewById(rootView, id);
      if (ivThermoRunning == null) {
        break missingId;
      }

      // Each sheet container is looked up as a plain View and then handed to that sheet's bind.
      // HeatUpSheetBinding.bind, for one, casts it to ConstraintLayout.
      id = R.id.sheet_heat_up_container;
      View sheetHeatUpContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetHeatUpContainer == null) {
        break missingId;
      }
      // If the heat-up sheet lacks one of its own views, HeatUpSheetBinding.bind throws with that
      // inner id, and this method's id variable and message are not used.
      HeatUpSheetBinding binding_sheetHeatUpContainer = HeatUpSheetBinding.bind(sheetHeatUpContainer);

      id = R.id.sheet_holiday_container;
      View sheetHolidayContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetHolidayContainer == null) {
        break missingId;
      }
      // The holiday sheet is bound the same way. Its target-temperature view is found inside this
      // container only, even though the heat-up sheet uses the same id.
      HolidaySheetBinding binding_sheetHolidayContainer = HolidaySheetBinding.bind(sheetHolidayContainer);

      id = R.id.sheet_manual_container;
      View sheetManualContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetManualContainer == null) {
        break missingId;
      }
      // ManualSheetBinding, OffSheetBinding and ScheduledSheetBinding are bound the same way, and
      // each is given only its own container view.
      ManualSheetBinding binding_sheetManualContainer = ManualSheetBinding.bind(sheetManualContainer);

      id = R.id.sheet_off_container;
      View sheetOffContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetOffContainer == null) {
        break missingId;
      }
      OffSheetBinding binding_sheetOffContainer = OffSheetBinding.bind(sheetOffContainer);

      id = R.id.sheet_scheduled_container;
      View sheetScheduledContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetScheduledContainer == null) {
        break missingId;
      }
      ScheduledSheetBinding binding_sheetScheduledContainer = ScheduledSheetBinding.bind(sheetScheduledContainer);

      // Lookups resume on rootView after the sheets, so a missing tv_name is reported only after
      // all five sheets have bound successfully.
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

      id = R.id.vf_content;
      ViewFlipper vfContent = ViewBindings.findChildViewById(rootView, id);
      if (vfContent == null) {
        break missingId;
      }

      // Every lookup has passed at this point; the root must also be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new ThermostatSheetBinding((ConstraintLayout) rootView, btnAuto, btnAutoIv, btnAutoOn,
          btnCool, btnHigh, btnLow, btnLowIv, btnLowOn, btnManual, btnManualTv, btnMedium, btnOff,
          btnOffTv, btnScheduled, btnScheduledTv, btnWarm, fanSpeedContainer, ivCurrent,
          ivThermoRunning, binding_sheetHeatUpContainer, binding_sheetHolidayContainer,
          binding_sheetManualContainer, binding_sheetOffContainer, binding_sheetScheduledContainer,
          tvName, tvSecondary, vfContent);
    }
    // id holds the last outer id tried. For example, it is R.id.btn_cool when the first three
    // views were found and btn_cool was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
