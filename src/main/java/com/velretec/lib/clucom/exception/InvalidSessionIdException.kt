package com.velretec.lib.clucom.exception

/**
 * Current SessionId is invalid
 */
class InvalidSessionIdException : Exception()
