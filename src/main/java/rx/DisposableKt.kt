package rx

import kq.CompositeDisposable
import kq.Disposable

/**
 * Returns the receiver, so the call can end a chain.
 */
fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.b(this)
    return this
}

/**
 * Lets callers write composite += disposable; same call as addTo.
 */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    b(disposable)
}
