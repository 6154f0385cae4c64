/*
 * Returns the WidgetDao that DatabaseModule.provideLogDao takes from the AppDatabase; a null DAO
 * raises a NullPointerException through Dagger's check.
 */
package app.inject;

import app.db.dao.WidgetDao;
import com.velretec.mygrenton.model.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TimerDaoProvider implements Factory<WidgetDao> {
  public static WidgetDao provideTimerDao(DatabaseModule instance,
      AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideLogDao(appDatabase));
  }
}
