/*
 * Adapts a one-argument Kotlin lambda to RxJava's Consumer.
 */
package rx

import io.reactivex.functions.Consumer

internal class ConsumerAction(private val consumer: (Any) -> Unit) :
    Consumer<Any> {
    override fun accept(t: Any) {
        consumer(t)
    }
}
