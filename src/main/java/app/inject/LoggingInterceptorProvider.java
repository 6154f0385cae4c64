/*
 * Returns the OkHttp HttpLoggingInterceptor from AppModule.provideHttpLoggingInterceptor, which
 * takes no arguments; Dagger's check rejects a null result.
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class LoggingInterceptorProvider implements Factory<HttpLoggingInterceptor> {
  public static HttpLoggingInterceptor provideLoggingInterceptor(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideHttpLoggingInterceptor());
  }
}
