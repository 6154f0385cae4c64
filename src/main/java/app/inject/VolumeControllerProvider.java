/*
 * Combines the VibrationHelper and the AudioManager into a RingtoneVibrationController via
 * AppModule.provideVibrationPlayer; both inputs have their own providers in this package, and a
 * null controller raises NullPointerException through Dagger's check.
 */
package app.inject;

import android.media.AudioManager;
import app.vibration.RingtoneVibrationController;
import app.vibration.VibrationHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class VolumeControllerProvider implements Factory<RingtoneVibrationController> {
  public static RingtoneVibrationController provideVolumeController(AppModule instance,
      VibrationHelper vibrationPlayer, AudioManager audioManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideVibrationPlayer(vibrationPlayer, audioManager));
  }
}
