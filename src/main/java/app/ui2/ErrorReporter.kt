package app.ui2

/**
 * Reports errors of the app; provided once by the app module.
 */
interface ErrorReporter

class ErrorReporterImpl : ErrorReporter
