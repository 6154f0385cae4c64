/*
 * Returns the Vibrator for the given Context from AppModule.provideVibrator;
 * VibratorServiceProvider takes this type, and a null result is rejected.
 */
package app.inject;

import android.content.Context;
import android.os.Vibrator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class VibratorProvider implements Factory<Vibrator> {
  public static Vibrator provideVibrator(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideVibrator(context));
  }
}
