package cameras;

import com.velretec.mygrenton.view.briribex.page.camera.CameraActivity;

/**
 * What the application component does for CameraActivity (see CameraBaseActivity).
 */
public interface CameraComponent {
  void inject(CameraActivity activity);
}
