package ui.adapter;

import com.velretec.mygrenton.view.briribex.page.multi_sensor.MultiSensorActivity;

/**
 * What the application component does for MultiSensorActivity (see MultiSensorBaseActivity).
 */
public interface MultiSensorComponent {
  void inject(MultiSensorActivity activity);
}
