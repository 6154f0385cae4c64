package app.ui2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The coroutine dispatchers view models launch on.
 */
class DispatcherProvider {
    val main: CoroutineDispatcher = Dispatchers.Main
}
