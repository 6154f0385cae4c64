/*
 * Returns the CluDao that AppModule.provideCluDao obtains from the AppDatabase; a null result from
 * the module fails Dagger's check with a NullPointerException.
 */
package app.inject;

import app.db.dao.CluDao;
import com.velretec.mygrenton.model.db.AppDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AlarmDaoProvider implements Factory<CluDao> {
  public static CluDao provideAlarmDao(AppModule instance, AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideCluDao(appDatabase));
  }
}
