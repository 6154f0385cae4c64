/*
 * Creates a fresh ProtocolConverters on each call; nothing is cached.
 */
package app.inject;

import converters.ProtocolConverters;

public final class ConvertersModule {
  public final ProtocolConverters createConverters() {
    return new ProtocolConverters();
  }
}
