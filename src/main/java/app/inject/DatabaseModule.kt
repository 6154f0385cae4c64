/*
 * Builds the AppDatabase and exposes its DAOs, each read as a property of that database. Every DAO
 * provider takes the database as a parameter, so provideAppDatabase has to run before any of them.
 */
package app.inject

import android.content.Context
import app.db.dao.AppDatabase2
import app.db.dao.FeatureFlagDao
import app.db.dao.SelectedObjectDao
import app.db.dao.SettingsRepository
import app.db.dao.WidgetDao
import com.velretec.mygrenton.model.db.AppDatabase

class DatabaseModule {

    fun provideFeatureFlagsDao(appDatabase: AppDatabase): FeatureFlagDao =
        appDatabase.featureFlagDao

    /**
     * Built through AppDatabase.buildDatabase rather than a constructor call.
     */
    fun provideAppDatabase(context: Context): AppDatabase = AppDatabase.buildDatabase(context)

    /**
     * The pinDao property is exposed under the SettingsRepository type and reaches PinRepository
     * through AppModule.providePinRepository.
     */
    fun providePinDao(appDatabase: AppDatabase): SettingsRepository = appDatabase.pinDao

    fun provideConfigDao(appDatabase: AppDatabase): SelectedObjectDao = appDatabase.selectedObjectDao

    fun provideUserInterfaceDao(appDatabase: AppDatabase): AppDatabase2 =
        appDatabase.interfaceDao

    fun provideLogDao(appDatabase: AppDatabase): WidgetDao =
        appDatabase.widgetDao

}
