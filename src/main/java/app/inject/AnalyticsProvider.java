/*
 * Hands the FirebaseAnalytics instance to AppModule.provideAnalyticsTracker and returns the
 * resulting AnalyticsRepository, which Dagger's precondition requires to be non-null, throwing
 * NullPointerException otherwise.
 */
package app.inject;

import app.analytics.AnalyticsRepository;
import com.google.firebase.analytics.FirebaseAnalytics;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AnalyticsProvider implements Factory<AnalyticsRepository> {
  public static AnalyticsRepository provideAnalytics(AppModule instance,
      FirebaseAnalytics firebaseAnalytics) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsTracker(firebaseAnalytics));
  }
}
