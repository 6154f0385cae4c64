package app.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Base Observable that stores one upstream ObservableSource for subclasses such as
 * SupplierObservable.
 */
abstract class UpstreamObservable extends Observable {

	protected final ObservableSource source;

	UpstreamObservable(ObservableSource source) {
		this.source = source;
	}
}
