/*
 * Hands the Vibrator to AppModule.provideVibrationRepository and returns the VibrationHelper it
 * builds, failing with NullPointerException on a null result.
 */
package app.inject;

import android.os.Vibrator;
import app.vibration.VibrationHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class VibratorServiceProvider implements Factory<VibrationHelper> {
  public static VibrationHelper provideVibratorService(AppModule instance,
      Vibrator defaultVibrator) {
    return Preconditions.checkNotNullFromProvides(instance.provideVibrationRepository(defaultVibrator));
  }
}
