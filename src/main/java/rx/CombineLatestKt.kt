/*
 * Pairs the latest value of each Flowable once both have emitted.
 */
package rx

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

fun <A, B> Flowable<A>.combineLatest(flowable: Flowable<B>): Flowable<Pair<A, B>> {
    return Flowable.combineLatest(
        this,
        flowable,
        BiFunction(::Pair))
}
