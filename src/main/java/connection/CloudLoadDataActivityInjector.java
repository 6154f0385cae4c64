package connection;

import com.velretec.mygrenton.view.loaddata.CloudLoadDataActivity;

/** What the application component does for CloudLoadDataActivity (see CloudLoadDataActivityBase). */
public interface CloudLoadDataActivityInjector {
  void injectCloudLoadDataActivity(CloudLoadDataActivity activity);
}
