/*
 * Exposes an ObservableSource; TimedRefCount checks for this interface when a subscriber finishes.
 */
package app.rx;

import io.reactivex.ObservableSource;

public interface SourceProvider {
	ObservableSource getSource();
}
