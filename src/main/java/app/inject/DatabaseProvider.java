/*
 * Returns the AppDatabase produced by DatabaseModule.provideAppDatabase for the given application
 * Context; a null result raises a NullPointerException through Dagger's check.
 */
package app.inject;

import android.content.Context;
import com.velretec.mygrenton.model.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DatabaseProvider implements Factory<AppDatabase> {
  public static AppDatabase provideDatabase(DatabaseModule instance, Context applicationContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(applicationContext));
  }
}
