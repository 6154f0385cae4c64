/*
 * Adapts a no-argument Kotlin lambda to RxJava's Action.
 */
package rx

import io.reactivex.functions.Action

internal class RunnableAction(private val action: () -> Unit) : Action {
    override fun run() {
        action()
    }
}
