/*
 * Returns the SelectedObjectDao that DatabaseModule.provideConfigDao takes from the AppDatabase; a
 * null DAO fails Dagger's precondition with a NullPointerException.
 */
package app.inject;

import app.db.dao.SelectedObjectDao;
import com.velretec.mygrenton.model.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SceneDaoProvider implements Factory<SelectedObjectDao> {
  public static SelectedObjectDao provideSceneDao(DatabaseModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigDao(appDatabase));
  }
}
