/*
 * Returns the BitmapEditor that AppModule.provideKeyStore builds for the given Context, and
 * Dagger's check rejects a null result with a NullPointerException.
 */
package app.inject;

import android.content.Context;
import app.core.BitmapEditor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ThemeProvider implements Factory<BitmapEditor> {
  public static BitmapEditor provideTheme(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideKeyStore(context));
  }
}
