/*
 * Returns the Moshi instance from AppModule.provideMoshi, and Dagger rejects a null result.
 */
package app.inject;

import com.squareup.moshi.Moshi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MoshiProvider implements Factory<Moshi> {
  public static Moshi provideMoshi(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMoshi());
  }
}
