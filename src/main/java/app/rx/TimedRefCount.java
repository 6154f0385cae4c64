/*
 * Wraps a ConnectableObservable so it connects when the subscriber count reaches a threshold and
 * disconnects after the last subscriber leaves, either at once or after a timeout run on a
 * scheduler. All counting happens under the TimedRefCount monitor on a shared RefCountConnection,
 * and RefCountObserver reports each subscriber's dispose or terminal event back once.
 * Disconnecting disposes the source if it is Disposable and otherwise calls resetIf.
 */
package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.ResettableConnectable;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class TimedRefCount extends Observable {
	final ConnectableObservable source;
	/**
	 * Number of subscribers needed before connecting; this differs from
	 * RefCountConnection.subscriberCount, which is the live count.
	 */
	final int subscriberCount;
	final long timeout;
	final TimeUnit unit;
	final Scheduler scheduler;

	RefCountConnection connection;

	public TimedRefCount(ConnectableObservable source) {
		// Connects on the first subscriber and disconnects immediately; the null scheduler is
		// never reached because a zero timeout skips scheduling.
		this(source, 1, 0, TimeUnit.NANOSECONDS, null);
	}

	@Override
	protected void subscribeActual(Observer observer) {
		RefCountConnection conn;
		boolean connect = false;
		synchronized (this) {
			conn = connection;
			if (conn == null) {
				conn = new RefCountConnection(this);
				connection = conn;
			}

			long c = conn.subscriberCount;
			// A subscriber that arrives while the count is zero cancels any pending disconnect
			// timer.
			if (c == 0L && conn.timer != null) {
				conn.timer.dispose();
			}
			conn.subscriberCount = c + 1L;
			// With threshold 2, the first subscriber moves the count from 0 to 1 and waits; the
			// second reaches 2 and connects.
			if (!conn.connected && c + 1L == subscriberCount) {
				connect = true;
				conn.connected = true;
			}
		}

		// The observer subscribes before connect, so it cannot miss items emitted while
		// connecting.
		source.subscribe(new RefCountObserver(observer, this, conn));

		if (connect) {
			source.connect(conn);
		}
	}

	void onSubscriberUnsubscribed(RefCountConnection conn) {
		SequentialDisposable timer;

		synchronized (this) {
			if (connection == null || connection != conn) {
				return;
			}
			long c = conn.subscriberCount - 1L;
			conn.subscriberCount = c;
			if (c != 0L || !conn.connected) {
				return;
			}

			if (timeout == 0L) {
				onTimeout(conn);
				return;
			}

			// The timer holder is published under the lock so a new subscriber can cancel it; the
			// scheduling itself happens outside the lock.
			timer = new SequentialDisposable();
			conn.timer = timer;
		}

		timer.replace(scheduler.scheduleDirect(conn, timeout, unit));
	}

	void disposeConnection(RefCountConnection conn) {
		if (conn.timer != null) {
			conn.timer.dispose();
			conn.timer = null;
		}
	}

	void disposeSource(RefCountConnection conn) {
		if (source instanceof Disposable) {
			((Disposable) source).dispose();
		} else if (source instanceof ResettableConnectable) {
			((ResettableConnectable) source).resetIf((Disposable) conn.get());
		}
	}

	void onSubscriberFinished(RefCountConnection conn) {
		// For a SourceProvider source, a still-current connection is cleared right away, and the
		// source is released once the count reaches zero.
		if (source instanceof SourceProvider) {
			synchronized (this) {
				if (connection != null && connection == conn) {
					connection = null;
					disposeConnection(conn);
				}

				long cO = conn.subscriberCount - 1L;
				conn.subscriberCount = cO;
				if (cO == 0L) {
					disposeSource(conn);
				}
			}
		} else {
			synchronized (this) {
				// Otherwise a stale connection is ignored, and the current one is cleared only
				// when its count falls to zero.
				if (connection != null && connection == conn) {
					disposeConnection(conn);
				} else {
					return;
				}

				long cO = conn.subscriberCount - 1L;
				conn.subscriberCount = cO;
				if (cO != 0L) {
					return;
				} else {
					connection = null;
					disposeSource(conn);
				}
			}
		}
	}

	void onTimeout(RefCountConnection conn) {
		synchronized (this) {
			if (conn.subscriberCount != 0L) {
				return;
			}
			if (conn != connection) {
				return;
			}
			connection = null;

			// toCancel is the disposable passed to accept during connect; it is null if that
			// callback has not run yet, so pendingDispose defers the reset to setTimer.
			Disposable toCancel = (Disposable) conn.get();
			DisposableHelper.dispose(conn);
			if (source instanceof Disposable) {
				((Disposable) source).dispose();
			} else if (source instanceof ResettableConnectable) {
				if (toCancel == null) {
					conn.pendingDispose = true;
				} else {
					((ResettableConnectable) source).resetIf(toCancel);
				}
			}
		}
	}

	public TimedRefCount(ConnectableObservable source, int subscriberCount, long timeout, TimeUnit unit, Scheduler scheduler) {
		this.source = source;
		this.subscriberCount = subscriberCount;
		this.timeout = timeout;
		this.unit = unit;
		this.scheduler = scheduler;
	}

	/**
	 * Serves both as the connect callback, where accept stores the connection disposable, and as
	 * the scheduled timeout task through run.
	 */
	static final class RefCountConnection extends AtomicReference implements Runnable, Consumer {
		final TimedRefCount parent;

		long subscriberCount;

		boolean connected;

		boolean pendingDispose;

		Disposable timer;

		RefCountConnection(TimedRefCount parent) {
			this.parent = parent;
		}

		public void setTimer(Disposable timer) {
			DisposableHelper.replace(this, timer);
			synchronized (parent) {
				if (pendingDispose) {
					((ResettableConnectable) parent.source).resetIf(timer);
				}
			}
		}

		@Override
		public void accept(Object t) {
			setTimer(((Disposable) t));
		}

		@Override
		public void run() {
			parent.onTimeout(this);
		}
	}

	/**
	 * The AtomicBoolean lets only the first of dispose, onComplete or onError notify the parent.
	 */
	static final class RefCountObserver extends AtomicBoolean implements Observer, Disposable {
		final Observer downstream;
		final TimedRefCount parent;
		final RefCountConnection connection;

		Disposable upstream;

		RefCountObserver(Observer actual, TimedRefCount parent, RefCountConnection connection) {
			this.downstream = actual;
			this.parent = parent;
			this.connection = connection;
		}

		@Override
		public void onComplete() {
			if (compareAndSet(false, true)) {
				parent.onSubscriberFinished(connection);
				downstream.onComplete();
			}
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
			this.upstream.dispose();
			if (compareAndSet(false, true)) {
				parent.onSubscriberUnsubscribed(connection);
			}
		}

		@Override
		public void onNext(Object t) {
			downstream.onNext(t);
		}

		@Override
		public boolean isDisposed() {
			return upstream.isDisposed();
		}

		@Override
		public void onError(Throwable e) {
			if (compareAndSet(false, true)) {
				parent.onSubscriberFinished(connection);
				downstream.onError(e);
			} else {
				// An error arriving after this observer already finished goes to RxJavaPlugins.
				RxJavaPlugins.onError(e);
			}
		}
	}
}
