/*
 * Turns one ObservableSource into a connectable multicast: connect subscribes the source once per
 * connection, and each item is forwarded to every observer registered at that moment. A shared
 * AtomicReference holds the current PublishSubscriber, created on demand by both subscribeActual
 * and connect. Observers that arrive after termination get the stored error or completion instead,
 * and resetIf lets a wrapper drop a finished connection so the next connect starts afresh.
 */
package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.ResettableConnectable;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class PublishSubject extends ConnectableObservable implements ResettableConnectable {
	final ObservableSource source;
	/**
	 * The current connection, or null; it is replaced only by compare-and-set, so concurrent
	 * callers agree on one instance.
	 */
	final AtomicReference current;

	public PublishSubject(ObservableSource producer) {
		this.source = producer;

		this.current = new AtomicReference();
	}

	@Override
	public void resetIf(Disposable observable) {
		// Clears only if the given subscriber is still current, so a newer connection is never
		// dropped.
		this.current.compareAndSet((PublishSubscriber) observable, null);
	}

	@Override
	protected void subscribeActual(Observer observer) {
		PublishSubscriber ps;

		for (; ; ) {
			ps = (PublishSubscriber) this.current.get();
			if (ps == null) {
				PublishSubscriber u = new PublishSubscriber(this.current);
				if (this.current.compareAndSet(ps, u)) {
					ps = u;
					break;
				}
			} else {
				break;
			}
		}

		PublishDisposable pd = new PublishDisposable(observer, ps);
		observer.onSubscribe(pd);
		if (ps.add(pd)) {
			// A dispose inside onSubscribe runs before the add, when there is nothing to remove,
			// so the entry is removed here.
			if (pd.isDisposed()) {
				ps.remove(pd);
			}
		} else {
			// add fails only after termination, so the terminal event is replayed; a null error
			// means completion.
			Throwable ex = ps.error;
			if (ex != null) {
				observer.onError(ex);
			} else {
				observer.onComplete();
			}
		}
	}

	@Override
	public void connect(Consumer connection) {
		PublishSubscriber ps;

		for (; ; ) {
			ps = (PublishSubscriber) this.current.get();
			// Unlike subscribeActual, a disposed subscriber is replaced here, so connecting after
			// dispose starts a fresh connection.
			if (ps == null || ps.isDisposed()) {
				PublishSubscriber u = new PublishSubscriber(this.current);
				if (this.current.compareAndSet(ps, u)) {
					ps = u;
					break;
				}
			} else {
				break;
			}
		}

		// Only the caller that flips connected from false to true subscribes the source, so
		// repeated connects never subscribe it twice.
		boolean doConnect = !ps.connected.get() && ps.connected.compareAndSet(false, true);

		try {
			// The callback receives the subscriber before the source is subscribed, so it can keep
			// a handle for disposing the connection.
			connection.accept(ps);
		} catch (Throwable ex) {
			Exceptions.throwIfFatal(ex);
			throw ExceptionHelper.wrapOrThrow(ex);
		}

		if (doConnect) {
			this.source.subscribe(ps);
		}
	}

	static final class PublishSubscriber extends AtomicReference implements Observer, Disposable {
		/**
		 * EMPTY and TERMINATED are both zero-length and are told apart only by reference identity.
		 */
		static final PublishDisposable[] EMPTY = new PublishDisposable[0];

		static final PublishDisposable[] TERMINATED = new PublishDisposable[0];

		final AtomicReference current;

		final AtomicBoolean connected;

		final AtomicReference upstream;

		/**
		 * Written before the swap to TERMINATED, so a later subscriber whose add fails reads it.
		 */
		Throwable error;

		PublishSubscriber(AtomicReference current) {
			this.current = current;
			this.connected = new AtomicBoolean();
			this.upstream = new AtomicReference();
			this.lazySet(EMPTY);
		}

		public boolean add(PublishDisposable ps) {
			for (; ; ) {
				PublishDisposable[] a = (PublishDisposable[]) this.get();
				if (a == TERMINATED) {
					return false;
				}

				int n = a.length;

				PublishDisposable[] b = new PublishDisposable[n + 1];
				System.arraycopy(a, 0, b, 0, n);
				b[n] = ps;

				// Copy-on-write: an array one element larger is swapped in, and a lost race
				// retries with the fresh array.
				if (compareAndSet(a, b)) {
					return true;
				}
			}
		}

		@Override
		public void onComplete() {
			upstream.lazySet(DisposableHelper.DISPOSED);
			for (PublishDisposable ps : (PublishDisposable[]) getAndSet(TERMINATED)) {
				ps.child.onComplete();
			}
		}

		@Override
		public void onSubscribe(Disposable p) {
			DisposableHelper.setOnce(this.upstream, p);
		}

		@SuppressWarnings("unchecked")
		public void remove(PublishDisposable ps) {
			for (; ; ) {
				PublishDisposable[] a = (PublishDisposable[]) this.get();
				int n = a.length;
				if (n == 0) {
					return;
				}

				int j = -1;

				for (int i = 0; i < n; i++) {
					if (a[i] == ps) {
						j = i;
						break;
					}
				}

				if (j < 0) {
					return;
				}

				PublishDisposable[] b;

				if (n == 1) {
					b = EMPTY;
				} else {
					b = new PublishDisposable[n - 1];
					System.arraycopy(a, 0, b, 0, j);
					// Shifts the elements after j one slot left, so removing index 1 from [a,b,c]
					// yields [a,c].
					System.arraycopy(a, j + 1, b, j, n - j - 1);
				}

				if (compareAndSet(a, b)) {
					return;
				}
			}
		}

		@Override
		public void dispose() {
			this.getAndSet(TERMINATED);
			this.current.compareAndSet(this, null);
			DisposableHelper.dispose(this.upstream);
		}

		@Override
		public void onNext(Object value) {
			// Iterates a snapshot of the array, so observers added or removed during delivery
			// affect only later items.
			for (PublishDisposable pd : (PublishDisposable[]) get()) {
				pd.child.onNext(value);
			}
		}

		@Override
		public boolean isDisposed() {
			return this.get() == TERMINATED;
		}

		@Override
		public void onError(Throwable ex) {
			error = ex;
			upstream.lazySet(DisposableHelper.DISPOSED);
			for (PublishDisposable ip : (PublishDisposable[]) getAndSet(TERMINATED)) {
				ip.child.onError(ex);
			}
		}
	}

	static final class PublishDisposable extends AtomicReference implements Disposable {
		final Observer child;

		PublishDisposable(Observer child, PublishSubscriber parent) {
			this.child = child;
			this.lazySet(parent);
		}

		@Override
		public void dispose() {
			// getAndSet(null) makes removal run at most once, even under repeated or concurrent
			// dispose.
			PublishSubscriber ps = (PublishSubscriber) this.getAndSet(null);
			if (ps != null) {
				ps.remove(this);
			}
		}

		@Override
		public boolean isDisposed() {
			return get() == null;
		}
	}
}
