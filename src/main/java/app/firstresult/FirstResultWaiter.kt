package app.firstresult

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger

/**
 * Executes all callbacks represented by [actions] concurrently and returns the first successfully
 * completed result. A call to each callback gets cancelled if it has not completed yet
 *  when another callback has already completed.
 *
 * @param actions: Array of callbacks that can be executed concurrently.
 * @param timeout: In milliseconds. Duration for which the result should be awaited.
 */
@Suppress("TooGenericExceptionCaught")
suspend fun waitForFirstResult(vararg actions: suspend () -> Any?, timeout: Long): Any? {
    // A SupervisorJob keeps one action's failure from cancelling the others. The scope is not tied
    // to the caller, so the finally block must cancel it.
    val supervisorJob = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.Default + supervisorJob)
    val firstResponse = CompletableDeferred<Any?>()

    try {
        actions.forEachIndexed { index, action ->
            scope.launch {
                if (!isActive || firstResponse.isCompleted) return@launch
                try {
                    Logger.debug("waitForFirstResult runs $index action")
                    val res = action()
                    if (isActive && !firstResponse.isCompleted) {
                        // complete() returns false if another action already won, so only the
                        // first result is kept.
                        val isSuccess = firstResponse.complete(res)
                        if (isSuccess) {
                            Logger.debug("waitForFirstResult success")
                        }
                    }
                } catch (e: CancellationException) {
                    Logger.debug("waitForFirstResult cancelled.")
                } catch (e: Exception) {
                    // An action that throws just drops out. If every action throws, the call waits
                    // until the timeout.
                    if (isActive && !firstResponse.isCompleted) {
                        Logger.logError(e, "waitForFirstResult failed.")
                    }
                }
            }
        }
        // Returns null on timeout, but an action may also return null itself.
        return withTimeoutOrNull(timeout) { firstResponse.await() } // null can happen here if timeout occurs.
    } finally {
        if (!firstResponse.isCompleted) {
            // Completing the deferred by cancelling it makes late finishers see isCompleted and
            // skip completing it.
            firstResponse.cancel(
                CancellationException("waitForFirstResult failed; first response deferred was not completed.")
            )
        }
        // Runs after success, timeout or caller cancellation, and stops any actions still running.
        supervisorJob.cancel()
        Logger.debug("waitForFirstResult SupervisorJob cancelled. Process ending.")
    }
}
