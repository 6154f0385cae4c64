package pl;

import com.velretec.mygrenton.view.briribex.page.thermostatsheetV2.EditThermostatActivity;

/** What the application component does for EditThermostatActivity (see ThermostatSheetV2ActivityBase). */
public interface EditThermostatActivityInjector {
  void injectEditThermostatActivity(EditThermostatActivity activity);
}
