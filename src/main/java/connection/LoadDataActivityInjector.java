package connection;

import com.velretec.mygrenton.view.loaddata.LoadDataActivity;

/** What the application component does for LoadDataActivity (see LoadDataActivityBase). */
public interface LoadDataActivityInjector {
  void injectLoadDataActivity(LoadDataActivity activity);
}
