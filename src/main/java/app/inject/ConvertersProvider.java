/*
 * Asks a ConvertersModule for its ProtocolConverters, and fails with NullPointerException through
 * Dagger's check if the module returns null.
 */
package app.inject;

import converters.ProtocolConverters;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ConvertersProvider implements Factory<ProtocolConverters> {
  public static ProtocolConverters provideConverters(ConvertersModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createConverters());
  }
}
