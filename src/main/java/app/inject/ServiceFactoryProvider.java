/*
 * Builds a PermissionChecker with AppModule.provideAppInfo from the given Context, and fails with
 * NullPointerException when the module returns null.
 */
package app.inject;

import android.content.Context;
import app.permission.PermissionChecker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ServiceFactoryProvider implements Factory<PermissionChecker> {
  public static PermissionChecker provideServiceFactory(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppInfo(context));
  }
}
