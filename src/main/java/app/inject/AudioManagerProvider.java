/*
 * Obtains the AudioManager through AppModule.provideAudioManager for the given Context; Dagger's
 * check throws NullPointerException if the module returns null.
 */
package app.inject;

import android.content.Context;
import android.media.AudioManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AudioManagerProvider implements Factory<AudioManager> {
  public static AudioManager provideAudioManager(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAudioManager(context));
  }
}
