/*
 * Folds an upstream sequence into one value. Each subscriber gets a fresh value from the supplier,
 * every upstream item is passed with that value to the BiConsumer, and on completion the value is
 * emitted once and then completion follows.
 */
package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.concurrent.Callable;

public final class SupplierObservable extends UpstreamObservable {
	final Callable supplier;
	final BiConsumer consumer;

	public SupplierObservable(ObservableSource source, Callable supplier, BiConsumer consumer) {
		super(source);
		this.supplier = supplier;
		this.consumer = consumer;
	}

	@Override
	protected void subscribeActual(Observer observer) {
		Object initialValue;
		try {
			// A throwing or null-returning supplier signals an error to the observer without ever
			// subscribing the source.
			initialValue = ObjectHelper.requireNonNull(supplier.call(), "The initialSupplier returned a null value");
		} catch (Throwable e) {
			EmptyDisposable.error(e, observer);
			return;
		}
		this.source.subscribe(new SupplierObserver(observer, initialValue, consumer));
	}

	static final class SupplierObserver implements Observer, Disposable {
		final Observer downstream;
		final BiConsumer consumer;
		final Object value;
		Disposable upstream;
		/**
		 * Set on the first terminal event; later items are ignored and later errors go to
		 * RxJavaPlugins.
		 */
		boolean done;

		SupplierObserver(Observer actual, Object value, BiConsumer consumer) {
			this.downstream = actual;
			this.consumer = consumer;
			this.value = value;
		}

		@Override
		public void onComplete() {
			if (done) {
				return;
			}
			done = true;
			// Emits the value exactly once, even for an empty source, where it is still the
			// untouched initial value.
			downstream.onNext(value);
			downstream.onComplete();
		}

		@Override
		public void onSubscribe(Disposable p) {
			if (DisposableHelper.validate(upstream, p)) {
				this.upstream = p;
				downstream.onSubscribe(this);
			}
		}

		@Override
		public void dispose() {
			upstream.dispose();
		}

		@Override
		public void onNext(Object t) {
			if (done) {
				return;
			}
			try {
				// A failing consumer cancels the upstream and ends the stream with that error.
				consumer.accept(value, t);
			} catch (Throwable e) {
				upstream.dispose();
				onError(e);
			}
		}

		@Override
		public boolean isDisposed() {
			return upstream.isDisposed();
		}

		@Override
		public void onError(Throwable e) {
			if (done) {
				RxJavaPlugins.onError(e);
				return;
			}

			done = true;
			downstream.onError(e);
		}
	}
}
