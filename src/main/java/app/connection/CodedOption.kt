/*
 * Declares a sealed base whose subclasses each expose an abstract integer code.
 */
package app.connection

sealed class CodedOption {
    abstract val code: Int
}
