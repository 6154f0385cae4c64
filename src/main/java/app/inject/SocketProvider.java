/*
 * Returns the ErrorReporter from AppModule.provideErrorReporter, which takes no inputs, and
 * rejects a null result.
 */
package app.inject;

import app.ui2.ErrorReporter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SocketProvider implements Factory<ErrorReporter> {
  public static ErrorReporter provideSocket(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideErrorReporter());
  }
}
