package com.velretec.lib.clucom.exception

/**
 * Response contains invalid data
 */
class InvalidResponseException : Exception()
