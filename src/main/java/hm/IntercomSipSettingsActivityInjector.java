package hm;

import com.velretec.mygrenton.view.settings.intercom.sip.IntercomSipSettingsActivity;

/**
 * What the application component does for IntercomSipSettingsActivity (see
 * IntercomSipSettingsActivityBase).
 */
public interface IntercomSipSettingsActivityInjector {
  void injectIntercomSipSettingsActivity(IntercomSipSettingsActivity activity);
}
