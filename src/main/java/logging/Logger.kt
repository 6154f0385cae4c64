/*
 * Each method passes its arguments unchanged to the Timber call of one level, so what gets
 * written, and where, depends on the Timber trees the app has planted. The names for one level log
 * the same way: log, debug and d; info and i; warn and w; error, e, logError and logException.
 */
package logging

import timber.log.Timber

/**
 * The app's log, written through Timber. The code reaches it as Logger, Logger.tree and
 * Logger.instance: all three are this one object.
 */
object Logger {
    val tree: Logger get() = this
    val instance: Logger get() = this

    fun log(message: String) = Timber.d(message)
    fun log(error: Throwable) = Timber.d(error)
    fun debug(message: String) = Timber.d(message)
    fun d(message: String) = Timber.d(message)
    fun d(error: Throwable, message: String) = Timber.d(error, message)
    fun info(message: String) = Timber.i(message)
    fun i(message: String) = Timber.i(message)
    /**
     * A null error still logs the message alone, just as w(message) does.
     */
    fun warn(message: String, error: Throwable? = null) = Timber.w(error, message)
    fun w(message: String) = Timber.w(message)
    fun w(error: Throwable) = Timber.w(error)
    fun error(message: String) = Timber.e(message)
    fun error(throwable: Throwable) = Timber.e(throwable)
    fun e(message: String) = Timber.e(message)
    fun e(error: Throwable) = Timber.e(error)
    fun logError(error: Throwable, message: String? = null) = Timber.e(error, message)
    fun logException(error: Throwable) = Timber.e(error)
}
