/*
 * Throwable that carries a required, non-null message, overriding the inherited one.
 */
package app.errors

class ErrorException(override val message: String) : Throwable()
