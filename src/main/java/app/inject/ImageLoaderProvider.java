/*
 * Returns the SharedPreferencesStorage that AppModule.provideSharedPreferencesStorage creates for
 * the given Context, and rejects a null result from the module with a NullPointerException.
 */
package app.inject;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.auth0.android.authentication.storage.SharedPreferencesStorage;

public abstract class ImageLoaderProvider implements Factory<SharedPreferencesStorage> {
  public static SharedPreferencesStorage provideImageLoader(AppModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferencesStorage(context));
  }
}
