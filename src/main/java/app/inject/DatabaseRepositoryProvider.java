/*
 * Combines the AppDatabase and the PreferenceStore into an ObjectRepository through
 * AppModule.provideUiRepository; Dagger's check throws NullPointerException when the module
 * returns null instead of a repository.
 */
package app.inject;

import app.prefs.PreferenceStore;
import com.velretec.mygrenton.model.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ui2.ObjectRepository;

public abstract class DatabaseRepositoryProvider implements Factory<ObjectRepository> {
  public static ObjectRepository provideDatabaseRepository(AppModule instance, AppDatabase appDatabase,
      PreferenceStore settingsStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideUiRepository(appDatabase, settingsStore));
  }
}
