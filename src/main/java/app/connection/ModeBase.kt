/*
 * Holds the integer code shared by the fan speed, schedule and system mode options.
 */
package app.connection

sealed class ModeBase(val code: Int)
