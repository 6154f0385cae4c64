package em;

import com.velretec.mygrenton.view.settings.connectiontype.ConnectionTypeActivity;

/** What the application component does for ConnectionTypeActivity (see ConnectionTypeActivityBase). */
public interface ConnectionTypeActivityInjector {
  void injectConnectionTypeActivity(ConnectionTypeActivity activity);
}
