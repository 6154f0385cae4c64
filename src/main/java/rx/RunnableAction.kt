package rx

import mq.Action

/**
 * Wraps a Kotlin lambda as an Action, so run() simply calls it.
 */
internal class RunnableAction(private val action: () -> Unit) : Action {
    override fun run() {
        action()
    }
}
