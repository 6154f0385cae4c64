package im;

import com.velretec.mygrenton.view.settings.license.LicenseActivity;

/** What the application component does for LicenseActivity (see LicenseActivityBase). */
public interface LicenseActivityInjector {
  void injectLicenseActivity(LicenseActivity activity);
}
