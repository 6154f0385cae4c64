/*
 * Error type carrying a required message; extends Throwable, not Exception.
 */
package cron

class CronException(
    override val message: String
) : Throwable()
