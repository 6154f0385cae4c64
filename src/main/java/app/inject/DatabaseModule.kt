package app.inject

import android.content.Context
import app.db.dao.AppDatabase2
import app.db.dao.FeatureFlagDao
import app.db.dao.LayoutRepository
import app.db.dao.SelectedObjectDao
import app.db.dao.SettingsRepository
import com.velretec.mygrenton.model.db.AppDatabase

/**
 * Every DAO provider takes the AppDatabase as a parameter, so each DAO comes from whichever
 * database instance is passed in.
 */
class DatabaseModule {

    fun provideFeatureFlagsDao(appDatabase: AppDatabase): FeatureFlagDao =
        appDatabase.getComponentDao()

    /**
     * Built through AppDatabase.getInstance rather than a constructor call.
     */
    fun provideAppDatabase(context: Context): AppDatabase = AppDatabase.getInstance(context)

    fun providePinDao(appDatabase: AppDatabase): SettingsRepository = appDatabase.getWidgetDao()

    fun provideConfigDao(appDatabase: AppDatabase): SelectedObjectDao = appDatabase.getPinDao()

    fun provideUserInterfaceDao(appDatabase: AppDatabase): AppDatabase2 =
        appDatabase.getSelectedObjectDao()

    fun provideLogDao(appDatabase: AppDatabase): LayoutRepository =
        appDatabase.getFeatureFlagDao()

}
